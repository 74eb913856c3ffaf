// Stand-in for a CameraX camera2 class under its shrunk name (androidx.camera, served only by Google's Maven): a holds
// the stream spec that BleTask's camera mode reads.
package r;

public final class h0_2 {
    public static final E.g_2 a = new E.g_2();
}
