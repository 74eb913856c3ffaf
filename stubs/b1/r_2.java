// Stand-in for a media extractors factory (shrinker name b1.r_2): b() makes the extractors.
package b1;

public interface r_2 {
    o[] b();
}
