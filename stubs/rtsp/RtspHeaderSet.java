// Plain stand-in for media3 RTSP headers (merged library code; called members only).
package rtsp;

public class RtspHeaderSet {
}
