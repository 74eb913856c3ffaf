// Plain stand-in for the ML Kit context (merged library code; called members only).
package support;

public class VisionContext {
}
