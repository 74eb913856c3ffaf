// Plain stand-in for a CameraX availability fetcher (merged library code; called members only).
package M1;

public class b_2 {
    public Object b;
}
