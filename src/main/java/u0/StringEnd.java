// The app's own string-building helper, shared by its classes under this name.
package u0;

public final class StringEnd {
    private StringEnd() {
    }

    /** Appends the two last parts and returns the whole text. */
    public static String finish(StringBuilder builder, String a, String b) {
        builder.append(a);
        builder.append(b);
        return builder.toString();
    }
}
