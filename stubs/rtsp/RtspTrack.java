// Plain stand-in for media3 RTSP track (merged library code; called members only).
package rtsp;

import android.net.Uri;

public class RtspTrack {
    public RtspTrack(RtspHeaderSet headers, MediaDescription description, Uri uri) {
    }
}
