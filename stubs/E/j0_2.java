// Plain stand-in for CameraX ImageReaderProxy (merged library code; called members only).
package E;

public interface j0_2 {
    y.b0_2 acquireLatestImage();
}
