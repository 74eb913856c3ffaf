// Plain stand-in for androidx SavedStateRegistryOwner (merged library code; called members only).
package state;

public interface StateOwner {
}
