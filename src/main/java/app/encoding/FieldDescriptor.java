/*
 * Pairs a field name with a class-keyed property map and gives descriptors value equality over
 * both parts, so equal descriptors also hash alike.
 */
package app.encoding;

import app.localchat.net.TaggedDispatcher;

import java.util.Collections;
import java.util.Map;

public final class FieldDescriptor {
    public final String name;
    public final Map<Class<?>, Object> properties;

    /**
     * Both arguments must be non-null, because equals, hashCode and toString dereference name and
     * properties without checks.
     */
    public FieldDescriptor(String name, Map<Class<?>, Object> properties) {
        this.name = name;
        this.properties = properties;
    }

    public static TaggedDispatcher newDispatcher(String name) {
        return new TaggedDispatcher(25, name);
    }

    public static FieldDescriptor ofName(String name) {
        // A descriptor made here has no properties, so two of them are equal exactly when their
        // names are equal.
        return new FieldDescriptor(name, Collections.<Class<?>, Object>emptyMap());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FieldDescriptor)) {
            return false;
        }
        FieldDescriptor that = (FieldDescriptor) obj;
        return name.equals(that.name) && properties.equals(that.properties);
    }

    @Override
    public int hashCode() {
        // Computes 31 times the name hash plus the properties hash, which keeps the hash
        // consistent with equals.
        int result = name.hashCode();
        result = 31 * result;
        result += properties.hashCode();
        return result;
    }

    @Override
    public String toString() {
        // Only the property values are printed, not their class keys.
        return "FieldDescriptor{"
                + "name="
                + name
                + ", properties="
                + properties.values()
                + "}";
    }
}
