// Plain stand-in for Guava ImmutableList.asImmutableList (merged library code; called members only).
package immutables;

import java.util.Arrays;
import java.util.List;

public final class ImmutableLists {
    public final List<Object> items;

    ImmutableLists(List<Object> items) {
        this.items = items;
    }

    public static ImmutableLists asList(int count, Object[] items) {
        return new ImmutableLists(Arrays.asList(items).subList(0, count));
    }

    public int getCount() {
        return items.size();
    }

    public Object get(int index) {
        return items.get(index);
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }
}
