// Stand-in for a media span bundler (shrinker name y0.d_2): a span's range, flags, type and data as a bundle.
package y0;

import android.os.Bundle;
import android.text.Spanned;

public final class d_2 {
    public static final String a = "start";
    public static final String b = "end";
    public static final String c = "flags";
    public static final String d = "type";
    public static final String e = "params";

    public static Bundle a(Spanned spanned, Object span, int type, Bundle data) {
        Bundle bundle = new Bundle();
        bundle.putInt(a, spanned.getSpanStart(span));
        bundle.putInt(b, spanned.getSpanEnd(span));
        bundle.putInt(c, spanned.getSpanFlags(span));
        bundle.putInt(d, type);
        if (data != null) {
            bundle.putBundle(e, data);
        }
        return bundle;
    }
}
