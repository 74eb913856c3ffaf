// Stand-in for CameraX's stream spec under its shrunk name (androidx.camera, served only by Google's Maven); BleTask's
// camera mode only names the type.
package E;

public class g_2 {
}
