// Plain stand-in for androidx CallbackToFutureAdapter.Resolver (merged library code; called members only).
package V;

public interface i_2 {
    Object G(h completer);
}
