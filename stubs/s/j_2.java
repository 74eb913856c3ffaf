// Stand-in for CameraX's CameraCharacteristicsCompat under its shrunk name (androidx.camera, served only by Google's
// Maven): a(key) reads one value of the camera's characteristics.
package s;

import android.hardware.camera2.CameraCharacteristics;

public final class j_2 {
    public CameraCharacteristics characteristics;

    public <T> T a(CameraCharacteristics.Key<T> key) {
        return characteristics.get(key);
    }
}
