// Plain stand-in for the Flutter Scribe view helper (merged library code; called members only).
package ime;

import android.view.View;

public final class ImeCompat {
    public static void prepareView(View view) {
    }
}
