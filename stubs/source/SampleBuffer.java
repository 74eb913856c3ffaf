// Plain stand-in for media3 SampleQueue (merged library code; called members only).
package source;

public class SampleBuffer implements extractor.TrackSink {
}
