// Stand-in for androidx.collection.ArrayMap.
package collection;

import java.util.LinkedHashMap;

/**
 * Iterates in insertion order, unlike androidx ArrayMap, which keeps keys sorted by hash.
 */
public final class CompactMap extends LinkedHashMap<Object, Object> {
    public CompactMap(int capacity) {
        super(Math.max(capacity, 4));
    }
}
