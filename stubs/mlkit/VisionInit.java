// Plain stand-in for ML Kit initialisation (merged library code; called members only).
package mlkit;

public final class VisionInit {
    public static void initialize() {
    }
}
