// Stand-in for androidx.collection.ArraySet's iterator.
package collection;

import java.util.Iterator;

/**
 * remove() throws UnsupportedOperationException here, unlike the ArraySet iterator, which removes
 * the element.
 */
public final class CompactSetIterator implements Iterator<Object> {
    private final Iterator<Object> iterator;

    public CompactSetIterator(CompactSet set) {
        this.iterator = set.iterator();
    }

    @Override
    public boolean hasNext() {
        return iterator.hasNext();
    }

    @Override
    public Object next() {
        return iterator.next();
    }
}
