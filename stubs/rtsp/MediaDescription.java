// Plain stand-in for media3 RTSP MediaDescription (merged library code; called members only).
package rtsp;

public class MediaDescription {
    public RtpMap rtpMap;

    public static class RtpMap {
        public String encoding;
    }
}
