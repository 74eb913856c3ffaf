// Plain stand-in for a CameraX request-complete listener (merged library code; called members only).
package r;

public class k_2 {
    public V.h c;
}
