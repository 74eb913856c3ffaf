// Plain stand-in for androidx CallbackToFutureAdapter (merged library code; called members only).
package O2;

public final class w6 {
    public static V.k_2 a(V.i_2 resolver) {
        V.k_2 future = new V.k_2();
        resolver.G(new V.h());
        return future;
    }
}
