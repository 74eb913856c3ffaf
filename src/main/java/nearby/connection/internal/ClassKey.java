/*
 * Provides a map key for the ConnectionsClient API, with equals and hashCode built only from the
 * fixed apiClass value.
 */
package nearby.connection.internal;

import app.checks.Preconditions;
import app.connections.ConnectionsClient;

import java.util.Arrays;

/**
 * Every instance compares equal: apiClass is always ConnectionsClient.class and the constructor
 * argument is not stored.
 */
public final class ClassKey {

    public final Class apiClass;

    public ClassKey(ConnectionsClient r) {
        this.apiClass = ConnectionsClient.class;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof ClassKey) {
            ClassKey apiRegistryClassKey = (ClassKey) obj;
            // The null-to-null check is true, so equality here depends only on the two apiClass
            // values.
            return Preconditions.equal(this.apiClass, apiRegistryClassKey.apiClass) && Preconditions.equal(null, null);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Hashing apiClass with a null slot gives every instance the same hash, which matches
        // equals.
        return Arrays.hashCode(new Object[]{this.apiClass, null});
    }
}
