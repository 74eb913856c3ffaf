// Stand-in for a media text-emphasis span (shrinker name y0.g_2): mark shape, fill and position.
package y0;

public final class g_2 {
    public static final String d = "shape";
    public static final String e = "fill";
    public static final String f = "position";
    public final int a;
    public final int b;
    public final int c;

    public g_2(int a, int b, int c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }
}
