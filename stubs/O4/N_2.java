// Plain stand-in for a camera plugin success callback (merged library code; called members only).
package O4;

public interface N_2 {
    void a(Object value);
}
