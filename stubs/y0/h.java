// Stand-in for a media voice span (shrinker name y0.h): the speaker's name.
package y0;

public final class h {
    public static final String b = "name";
    public final String a;

    public h(String a) {
        this.a = a;
    }
}
