// Plain stand-in for Guava ImmutableCollection.Builder.expandedCapacity (merged library code; called members only).
package immutables;

public final class CapacityMath {
    public static int expandedCapacity(int oldCapacity, int minCapacity) {
        int capacity = oldCapacity + (oldCapacity >> 1) + 1;
        return Math.max(capacity, minCapacity);
    }
}
