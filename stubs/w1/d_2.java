// Stand-in for a media extractor (shrinker name w1.d_2).
package w1;

public class d_2 implements b1.o {
}
