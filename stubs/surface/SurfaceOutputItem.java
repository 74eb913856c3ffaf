// Plain stand-in for CameraX SurfaceOutput (merged library code; called members only).
package surface;

public interface SurfaceOutputItem {
    void close();
}
