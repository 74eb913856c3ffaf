// Plain stand-in for a CameraX request listener (merged library code; called members only).
package y;

public interface E_2 {
    void a(m0_2 request);
}
