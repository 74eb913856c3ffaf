// Plain stand-in for media3 SeekMap (merged library code; called members only).
package extractor;

public interface SeekIndex {
}
