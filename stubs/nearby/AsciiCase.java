// Plain stand-in for Guava Ascii (merged library code; called members only).
package nearby;

import java.util.Locale;

public final class AsciiCase {
    public static String toUpperCase(String text) {
        return text.toUpperCase(Locale.ROOT);
    }
}
