// Stand-in for androidx.collection.ArraySet.
package collection;

import java.util.LinkedHashSet;

/**
 * Iterates in insertion order, unlike androidx ArraySet, which keeps elements sorted by hash.
 */
public final class CompactSet extends LinkedHashSet<Object> {
    public CompactSet(int capacity) {
        super(Math.max(capacity, 4));
    }
}
