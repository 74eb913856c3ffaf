// Plain stand-in for Guava CollectPreconditions (merged library code; called members only).
package immutables;

public final class ArgChecks {
    public static int checkNonNegative(int value, String name) {
        if (value < 0) {
            throw new IllegalArgumentException(name + " cannot be negative but was: " + value);
        }
        return value;
    }
}
