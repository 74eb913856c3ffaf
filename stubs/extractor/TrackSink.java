// Plain stand-in for media3 TrackOutput (merged library code; called members only).
package extractor;

public interface TrackSink {
}
