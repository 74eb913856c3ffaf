// Plain stand-in for media3 RTSP track loader (merged library code; called members only).
package rtsp;

public class TrackLoader {
    public final Info trackInfo = new Info();
    public Loader loader;

    public TrackLoader(RtspPeriod period, RtspTrack track, int index, Object channelFactory) {
    }

    public static class Info {
        public Object loadable;
    }

    public abstract static class Loader {
        public abstract void startLoading(Object loadable, Object callback, int retries);
    }
}
