// Plain stand-in for media3 DiscardingTrackOutput (merged library code; called members only).
package extractor;

public class DiscardingTrackSink implements TrackSink {
}
