// Plain stand-in for a camera plugin success callback (merged library code; called members only).
package o4;

public interface g_2 {
    void a(Object value);
}
