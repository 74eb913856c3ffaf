// Plain stand-in for CameraX ImageReaderProxy.OnImageAvailableListener (merged library code; called members only).
package E;

public interface i0_2 {
    void c(j0_2 reader);
}
