package text;

/**
 * String join outlined by the shrinker.
 */
public final class StringBuilderUtil {
    public static String finish(StringBuilder sb, String a, String b) {
        return sb.append(a).append(b).toString();
    }
}
