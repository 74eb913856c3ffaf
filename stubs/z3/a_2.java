// Plain stand-in for a media3 subtitle encoder (merged library code; called members only).
package z3;

public final class a_2 {
    public static byte[] j(Object cues, a3.G_2 format) {
        return new byte[0];
    }
}
