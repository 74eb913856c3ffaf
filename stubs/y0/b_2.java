// Stand-in for a media text cue (shrinker name y0.b_2): its fields and the bundle keys they are stored under.
package y0;

import android.graphics.Bitmap;
import android.text.Layout;

public class b_2 {
    public static final String s = "text";
    public static final String t = "spans";
    public static final String u = "alignment";
    public static final String v = "multiRowAlignment";
    public static final String w = "bitmap";
    public static final String x = "bitmapBytes";
    public static final String y = "line";
    public static final String z = "lineType";
    public static final String A = "lineAnchor";
    public static final String B = "position";
    public static final String C = "positionAnchor";
    public static final String D = "textSizeType";
    public static final String E = "textSize";
    public static final String F = "size";
    public static final String G = "bitmapHeight";
    public static final String H = "windowColor";
    public static final String I = "windowColorSet";
    public static final String J = "verticalType";
    public static final String K = "shearDegrees";
    public static final String L = "zIndex";

    public final CharSequence a;
    public final Layout.Alignment b;
    public final Layout.Alignment c;
    public final Bitmap d;
    public final float e;
    public final int f;
    public final int g;
    public final float h;
    public final int i;
    public final float j;
    public final float k;
    public final boolean l;
    public final int m;
    public final int n;
    public final float o;
    public final int p;
    public final float q;
    public final int r;

    /**
     * Each argument is stored as given, with no check that exactly one of text and bitmap is set,
     * unlike media3's Cue, whose constructor asserts this.
     */
    public b_2(CharSequence a, Layout.Alignment b, Layout.Alignment c, Bitmap d, float e, int f, int g, float h,
               int i, int n, float o, float j, float k, boolean l, int m, int p, float q, int r) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
        this.f = f;
        this.g = g;
        this.h = h;
        this.i = i;
        this.n = n;
        this.o = o;
        this.j = j;
        this.k = k;
        this.l = l;
        this.m = m;
        this.p = p;
        this.q = q;
        this.r = r;
    }
}
