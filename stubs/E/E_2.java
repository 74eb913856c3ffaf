// Plain stand-in for CameraX CameraInternal (merged library code; called members only).
package E;

public interface E_2 {
    e3.b_2 release();
}
