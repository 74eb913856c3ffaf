// Stand-in for a one-argument function (shrinker name n.a_2).
package n;

public interface a_2 {
    Object apply(Object input);
}
