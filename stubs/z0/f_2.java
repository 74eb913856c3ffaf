// Plain stand-in for androidx Consumer (merged library code; called members only).
package z0;

public interface f_2 {
    void accept(Object value);
}
