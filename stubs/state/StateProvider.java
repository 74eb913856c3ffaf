// Plain stand-in for androidx SavedStateRegistry.SavedStateProvider (merged library code; called members only).
package state;

public interface StateProvider {
}
