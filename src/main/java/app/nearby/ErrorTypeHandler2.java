/*
 * Holds a single EncodingHandler in INSTANCE, and handle ignores its context and throws the
 * exception ExceptionFactory creates from the value, so it never returns normally. Class loading
 * also registers five FieldTag annotation maps, made from ConfigEntry numbers 1 to 5, each in
 * DEFAULT scope.
 */
package app.nearby;

import app.encoding.EncodingHandler;
import app.failures.ExceptionFactory;
import app.util.StringUtilFormatKt;

public final class ErrorTypeHandler2 implements EncodingHandler {
    public static final ErrorTypeHandler2 INSTANCE;

    @Override
    public final void handle(Object value, Object context) {
        throw ExceptionFactory.create(value);
    }

    static {
        ErrorTypeHandler2 handler = new ErrorTypeHandler2();
        INSTANCE = handler;
        StringUtilFormatKt.register(StringUtilFormatKt.annotationMap(FieldTag.class, new ConfigEntry(1, Scope.DEFAULT)));
        StringUtilFormatKt.register(StringUtilFormatKt.annotationMap(FieldTag.class, new ConfigEntry(2, Scope.DEFAULT)));
        StringUtilFormatKt.register(StringUtilFormatKt.annotationMap(FieldTag.class, new ConfigEntry(3, Scope.DEFAULT)));
        StringUtilFormatKt.register(StringUtilFormatKt.annotationMap(FieldTag.class, new ConfigEntry(4, Scope.DEFAULT)));
        StringUtilFormatKt.register(StringUtilFormatKt.annotationMap(FieldTag.class, new ConfigEntry(5, Scope.DEFAULT)));
    }
}
