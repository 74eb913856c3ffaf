// Plain stand-in for androidx ViewModelProvider.Factory (merged library code; called members only).
package androidx.lifecycle;

public interface K_2 {
}
