// Stand-in for a name/value pair (shrinker name w0.p_2).
package w0;

public class p_2 {
    public final String a;
    public final String b;

    public p_2(String a, String b) {
        this.a = a;
        this.b = b;
    }
}
