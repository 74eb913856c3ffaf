package app.nearby;

import sun.misc.Unsafe;

public abstract class UnsafeFieldCas {
    // Retries the swap while the field still holds the expected value.
    public static boolean compareAndSetField(Unsafe unsafe, CasTarget casTarget, long valueOffset, Object expect, Object update) {
        boolean success;
        // Returns false only once the field holds something other than expect. A failed swap alone
        // does not end the loop.
        do {
            success = unsafe.compareAndSwapObject(casTarget, valueOffset, expect, update);
            if (success) {
                return true;
            }
        } while (unsafe.getObject(casTarget, valueOffset) == expect);

        return false;
    }
}
