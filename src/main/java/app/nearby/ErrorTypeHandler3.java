/*
 * Shares one EncodingHandler instance whose handle always throws the exception ExceptionFactory
 * creates from the value. Class loading also registers FieldTag annotation maps for ConfigEntry 1
 * and 2 in DEFAULT scope.
 */
package app.nearby;

import app.encoding.EncodingHandler;
import app.failures.ExceptionFactory;
import app.util.StringUtilFormatKt;

public final class ErrorTypeHandler3 implements EncodingHandler {
    public static final ErrorTypeHandler3 INSTANCE;

    @Override
    public final void handle(Object value, Object context) {
        throw ExceptionFactory.create(value);
    }

    static {
        ErrorTypeHandler3 handler = new ErrorTypeHandler3();
        INSTANCE = handler;
        StringUtilFormatKt.register(StringUtilFormatKt.annotationMap(FieldTag.class, new ConfigEntry(1, Scope.DEFAULT)));
        StringUtilFormatKt.register(StringUtilFormatKt.annotationMap(FieldTag.class, new ConfigEntry(2, Scope.DEFAULT)));
    }
}
