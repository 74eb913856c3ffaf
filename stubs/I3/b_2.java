// Stand-in for the vendor app-config library's route policy (shrinker name): where data is processed.
package I3;

public final class b_2 {
    public static final b_2 b = new b_2(0, "UNKNOWN");
    public static final b_2 c = new b_2(1, "CN");
    public static final b_2 d = new b_2(2, "DE");
    public static final b_2 e = new b_2(3, "RU");
    public static final b_2 f = new b_2(4, "SG");

    public final int a;
    private final String name;

    private b_2(int a, String name) {
        this.a = a;
        this.name = name;
    }

    public static b_2 of(String name) {
        for (b_2 policy : new b_2[] {c, d, e, f}) {
            if (policy.name.equalsIgnoreCase(name)) {
                return policy;
            }
        }
        return b;
    }
}
