// Plain stand-in for CameraX ImageProxy (merged library code; called members only).
package y;

public interface b0_2 {
}
