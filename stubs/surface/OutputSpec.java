// Plain stand-in for CameraX OutConfig (merged library code; called members only).
package surface;

public class OutputSpec {
    public int targets;
}
