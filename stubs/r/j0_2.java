// Stand-in for CameraX's camera2 camera info under its shrunk name (androidx.camera, served only by Google's Maven):
// m is the camera's characteristics, which BleTask's camera mode reads.
package r;

public final class j0_2 {
    public s.j_2 m;
}
