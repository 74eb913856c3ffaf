// Stand-in for a one-argument function (shrinker name Z2.e).
package Z2;

public interface e {
    Object apply(Object input);
}
