// Plain stand-in for CameraX Preview.SurfaceProvider (merged library code; called members only).
package y;

public interface h0_2 {
    void b(r0_2 request);
}
