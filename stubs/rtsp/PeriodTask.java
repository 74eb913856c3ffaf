// Plain stand-in for a media3 RTSP period task (merged library code; called members only).
package rtsp;

public final class PeriodTask implements Runnable {
    public final RtspPeriod period;
    public final int kind;

    public PeriodTask(RtspPeriod period, int kind) {
        this.period = period;
        this.kind = kind;
    }

    @Override
    public void run() {
    }
}
