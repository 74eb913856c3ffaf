// Plain stand-in for a closeable handed to a task completion listener (merged library code; called members only).
package E3;

public interface d_2 {
    void close();
}
