// Plain stand-in for media3 Extractor (merged library code; called members only).
package extractor;

public interface ContainerExtractor {
}
