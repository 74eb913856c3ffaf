// Plain stand-in for media3 Util (merged library code; called members only).
package util;

import android.os.Handler;
import android.os.Looper;

public final class MediaUtil {
    public static Handler createHandler(Object callback) {
        Looper looper = Looper.myLooper();
        return new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public static long msToUs(long ms) {
        return ms == -9223372036854775807L ? ms : ms * 1000;
    }

    public static long usToMs(long us) {
        return us == -9223372036854775807L ? us : us / 1000;
    }
}
