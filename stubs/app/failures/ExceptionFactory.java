// Plain stand-in for firebase-encoders' encoding exception factory (merged library code; called members only).
package app.failures;

public final class ExceptionFactory {
    private ExceptionFactory() {
    }

    public static RuntimeException create(Object value) {
        return new IllegalArgumentException("Couldn't find encoder for type " + (value == null ? null : value.getClass().getCanonicalName()));
    }
}
