// Plain stand-in for media3 Log (merged library code; called members only).
package util;

import android.util.Log;

public final class MediaLog {
    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }
}
