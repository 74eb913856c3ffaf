// Stand-in for a media ruby span (shrinker name y0.f_2): text and position.
package y0;

public final class f_2 {
    public static final String c = "rubyText";
    public static final String d = "rubyPosition";
    public final String a;
    public final int b;

    public f_2(String a, int b) {
        this.a = a;
        this.b = b;
    }
}
