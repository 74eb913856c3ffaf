// Plain stand-in for CameraX Logger (merged library code; called members only).
package O2;

import android.util.Log;

public final class s8 {
    public static void c(String tag, String message) {
        Log.e(tag, message);
    }
}
