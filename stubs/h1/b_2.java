// Stand-in for a media extractor (shrinker name h1.b_2).
package h1;

public class b_2 implements b1.o {
}
