// Plain stand-in for media3 RtspMediaPeriod (merged library code; called members only).
package rtsp;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class RtspPeriod {
    public Handler handler;
    public final List<Object> loaders = new ArrayList<>();
    public Object loaderCallback;
    public Object channelFactory;
    public Listener periodListener;

    public static class Listener {
        public Object state;
    }
}
