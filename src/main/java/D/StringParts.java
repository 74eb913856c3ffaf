// The app's own string-building helpers, shared by its classes under this name.
package D;

public final class StringParts {
    private StringParts() {
    }

    /** The number between a prefix and a suffix. */
    public static String numberBetween(int value, String prefix, String suffix) {
        return prefix + value + suffix;
    }

    /** A builder holding the five parts, for the caller to finish. */
    public static StringBuilder builderOf(String a, String b, String c, String d, String e) {
        StringBuilder builder = new StringBuilder();
        builder.append(a);
        builder.append(b);
        builder.append(c);
        builder.append(d);
        builder.append(e);
        return builder;
    }
}
