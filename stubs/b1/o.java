// Stand-in for a media extractor (shrinker name b1.o), the element type of an extractor factory's list.
package b1;

public interface o {
}
