/*
 * Guard helpers that throw IllegalArgumentException, IllegalStateException or NullPointerException
 * when a check fails. When the check passes, they return quietly or return the checked value.
 */
package com.huawei.hms.nearby;

import android.text.TextUtils;

import java.util.Locale;

public abstract class Preconditions {
    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkState(boolean expression, Object errorMessage) {
        if (!expression) {
            // String.valueOf turns a null message into the text "null" instead of failing.
            throw new IllegalStateException(String.valueOf(errorMessage));
        }
    }

    public static void checkArgument(boolean expression, Object errorMessage) {
        if (!expression) {
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
    }

    public static void checkArgumentFormat(boolean expression, String format, Object... args) {
        if (!expression) {
            // The message is formatted only on failure. Locale.ENGLISH keeps number formatting the
            // same on every device.
            throw new IllegalArgumentException(String.format(Locale.ENGLISH, format, args));
        }
    }

    /**
     * Rejects both null and the empty string; a string of only whitespace passes.
     */
    public static String checkNotEmpty(String string, Object errorMessage) {
        if (!TextUtils.isEmpty(string)) {
            return string;
        }
        throw new IllegalArgumentException(String.valueOf(errorMessage));
    }

    /**
     * The return type is Object, so callers cast the result back to the type they checked.
     */
    public static Object checkNotNull(Object reference) {
        if (reference != null) {
            return reference;
        }
        throw new NullPointerException("null reference");
    }

    public static Object checkNotNull(Object reference, Object errorMessage) {
        if (reference != null) {
            return reference;
        }
        throw new NullPointerException(String.valueOf(errorMessage));
    }
}
