// Plain stand-in for androidx ViewModelStore (merged library code; called members only).
package nearby;

public class ModelStore {
}
