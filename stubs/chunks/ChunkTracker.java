// Plain stand-in for a media3 chunk output tracker (merged library code; called members only).
package chunks;

public class ChunkTracker {
}
