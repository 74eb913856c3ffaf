// Stand-in for a media horizontal-text-in-vertical span (shrinker name y0.e), carrying no data.
package y0;

public final class e {
}
