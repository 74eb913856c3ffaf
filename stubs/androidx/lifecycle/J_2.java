// Plain stand-in for androidx ViewModel (merged library code; called members only).
package androidx.lifecycle;

public class J_2 {
}
