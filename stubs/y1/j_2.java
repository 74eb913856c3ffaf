// Stand-in for media constants (shrinker name y1.j_2).
package y1;

public final class j_2 {
    public static final int B0 = 1;
}
