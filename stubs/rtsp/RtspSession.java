// Plain stand-in for media3 RtspClient (merged library code; called members only).
package rtsp;

import android.net.Uri;

public abstract class RtspSession {
    public Listener listener;
    public Uri uri;
    public int playbackState;
    public boolean paused;
    public long pendingSeekUs;
    public boolean timelineReady;

    public abstract void startPlayback(long positionMs);

    public abstract static class Listener {
        public Object period;

        public abstract void onSessionError(String message, Throwable cause);
    }
}
