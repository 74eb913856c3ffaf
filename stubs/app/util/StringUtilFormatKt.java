// Plain stand-in for firebase-encoders' field descriptor registry that the shrinker merged under this name
// (merged library code; called members only): annotationMap builds a descriptor's properties, register keeps them.
package app.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class StringUtilFormatKt {
    private static final List<Map<Class<?>, Object>> REGISTERED = new ArrayList<>();

    private StringUtilFormatKt() {
    }

    public static Map<Class<?>, Object> annotationMap(Class<?> type, Object value) {
        return Collections.singletonMap(type, value);
    }

    public static synchronized void register(Map<Class<?>, Object> properties) {
        REGISTERED.add(properties);
    }
}
