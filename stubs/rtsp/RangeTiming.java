// Plain stand-in for media3 RTSP RtspSessionTiming (merged library code; called members only).
package rtsp;

import parsing.ParseFailure;

public class RangeTiming {
    public static final RangeTiming DEFAULT = new RangeTiming();

    public long startMs;
    public long stopMs = -9223372036854775807L;

    public static RangeTiming parse(String range) throws ParseFailure {
        throw new ParseFailure();
    }
}
