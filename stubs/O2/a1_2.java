// Stand-in for the vendor app-config library's path helper (shrinker name): a config path without
// leading or trailing slashes.
package O2;

public final class a1_2 {
    public static String a(String path) {
        String key = path.trim();
        while (key.startsWith("/")) {
            key = key.substring(1);
        }
        while (key.endsWith("/")) {
            key = key.substring(0, key.length() - 1);
        }
        return key;
    }
}
