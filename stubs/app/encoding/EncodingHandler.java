// Plain stand-in for firebase-encoders' value encoder type (merged library code; called members only).
package app.encoding;

public interface EncodingHandler {
    void handle(Object value, Object context);
}
