/*
 * Turns a capture-mode bit mask into a readable list of names. It checks bit 4, then bit 1, then
 * bit 2, and joins the names that match with "|".
 */
package app.nearby;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class CaptureModeFlags {
    // Joins the names of the set flags with "|".
    public static String captureModeToString(int flags) {
        final ArrayList modes = new ArrayList();
        if ((flags & 4) != 0) {
            modes.add("IMAGE_CAPTURE");
        }

        if ((flags & 1) != 0) {
            modes.add("PREVIEW");
        }

        if ((flags & 2) != 0) {
            modes.add("VIDEO_CAPTURE");
        }

        StringBuilder builder = new StringBuilder();
        Iterator iterator = modes.iterator();
        // A separator goes only between names, so flags 5 gives "IMAGE_CAPTURE|PREVIEW". A value
        // of 0, or one with only unknown bits, gives an empty string.
        if (iterator.hasNext()) {
            while (true) {
                builder.append((CharSequence) iterator.next());
                if (!iterator.hasNext()) {
                    break;
                }
                builder.append((CharSequence) "|");
            }
        }
        return builder.toString();
    }
}
