// Plain stand-in for androidx CallbackToFutureAdapter.Completer (merged library code; called members only).
package V;

public class h {
}
