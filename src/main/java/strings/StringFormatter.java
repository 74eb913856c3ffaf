/*
 * Static helpers that join two strings, or append values to a caller's StringBuilder and return
 * its whole text.
 */
package strings;

/**
 * String joins outlined by the shrinker.
 */
public final class StringFormatter {
    public static String concat(String a, String b) {
        return a + b;
    }

    /**
     * The short is appended as decimal digits before tail, and the builder keeps everything
     * appended.
     */
    public static String appendShort(StringBuilder sb, short value, String tail) {
        return sb.append(value).append(tail).toString();
    }

    public static String appendAndBuild(StringBuilder sb, String a, String b) {
        return sb.append(a).append(b).toString();
    }
}
