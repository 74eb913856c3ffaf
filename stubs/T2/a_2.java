// Stand-in for Play services nearby's AdvertisingOptions (fields as the shrinker named them).
package T2;

public final class a_2 {
    public h a;
    public boolean b, c, d, e, g, i, j, k, l, m, n, t, u, v, w, z, X, Z, C0, D0, E0;
    public int o, p, A, Y;
    public long r;
    public int[] x, y;
}
