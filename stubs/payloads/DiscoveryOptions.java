// Stand-in for Play services nearby's DiscoveryOptions (fields as the shrinker named them; nfcRequested asks for NFC
// discovery).
package payloads;

public final class DiscoveryOptions {
    public T2.h a;
    public boolean b, c, d, e, g, h, i, j, p, q, r, s;
    public int k, l;
    public long n;
    public int[] o;
    public boolean nfcRequested;
}
