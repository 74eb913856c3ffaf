// Stand-in for a media sample (shrinker name y1.a_2): b is its time.
package y1;

public class a_2 {
    public long b;
}
