// Plain stand-in for a media3 encoded subtitle sample (merged library code; called members only).
package y1;

public final class g_2 {
    public final long a;
    public final byte[] b;

    public g_2(long a, byte[] b) {
        this.a = a;
        this.b = b;
    }
}
