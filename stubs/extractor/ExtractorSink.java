// Plain stand-in for media3 ExtractorOutput (merged library code; called members only).
package extractor;

public interface ExtractorSink {
    void onEvent(SeekIndex seekIndex);

    void onFlush();

    TrackSink trackOutputFor(int id, int type);
}
