// Stand-in for a media extractor (shrinker name g1.b_2).
package g1;

public class b_2 implements b1.o {
}
