// Plain stand-in for the Guava future whose field UnsafeFieldCas swaps (merged library code; type only).
package app.nearby;

public class CasTarget {
}
