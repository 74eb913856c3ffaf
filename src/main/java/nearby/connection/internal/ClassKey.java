package nearby.connection.internal;

import common.Checks;

import java.util.Arrays;

/**
 * Every instance compares equal: apiClass is always NearbyClient.class and the constructor
 * argument is not stored.
 */
public final class ClassKey {

    public final Class apiClass;

    public ClassKey(NearbyClient r) {
        this.apiClass = NearbyClient.class;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof ClassKey) {
            ClassKey apiRegistryClassKey = (ClassKey) obj;
            return Checks.equal(this.apiClass, apiRegistryClassKey.apiClass) && Checks.equal(null, null);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Agrees with equals(): both use apiClass plus a constant null slot.
        return Arrays.hashCode(new Object[]{this.apiClass, null});
    }
}
