// Stand-in for a CameraX class under its shrunk name (androidx.camera, served only by Google's Maven): an entry of
// the list that BleTask's camera mode checks; c gives the entry's stream use case through a().
package E;

public final class T0_2 {
    public interface UseCase {
        Object a();
    }

    public UseCase c;
}
