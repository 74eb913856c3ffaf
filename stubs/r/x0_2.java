// Plain stand-in for CameraX ZslControlImpl (merged library code; called members only).
package r;

public class x0_2 {
    public Ring c;

    public interface Ring {
        void j(Object image);
    }
}
