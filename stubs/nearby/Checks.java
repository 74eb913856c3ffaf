// Plain stand-in for media3 Assertions (merged library code; called members only).
package nearby;

public final class Checks {
    public static void checkState(boolean state) {
        if (!state) {
            throw new IllegalStateException();
        }
    }
}
