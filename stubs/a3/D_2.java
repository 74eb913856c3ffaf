// Plain stand-in for a media3 sample consumer (merged library code; called members only).
package a3;

public interface D_2 {
    void b(y1.a_2 sample);
}
