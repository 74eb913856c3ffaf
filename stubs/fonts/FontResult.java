// Plain stand-in for an androidx fonts TypefaceResult (merged library code; called members only).
package fonts;

import android.graphics.Typeface;

public final class FontResult {
    public int status;
    public Typeface typeface;
}
