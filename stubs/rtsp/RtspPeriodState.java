// Plain stand-in for media3 RtspMediaSource (merged library code; called members only).
package rtsp;

public abstract class RtspPeriodState {
    public long durationUs;
    public boolean seekable;
    public boolean live;
    public boolean placeholder;

    public abstract void refreshTimeline();
}
