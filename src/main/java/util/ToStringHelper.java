package util;

/**
 * String join outlined by the shrinker.
 */
public final class ToStringHelper {
    public static String appendAndBuild(StringBuilder sb, String a, String b) {
        return sb.append(a).append(b).toString();
    }
}
