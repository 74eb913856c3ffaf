// Stand-in for a state check (shrinker name O2.N6): p(false) throws IllegalStateException.
package O2;

public final class N6 {
    public static void p(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }
}
