/*
 * Copies the given intent and overrides five getters to catch RuntimeException, so callers test
 * for null or the default instead of catching.
 */
package com.huawei.hms.nearby.framework.internal;

import android.content.Intent;
import android.os.Parcelable;

/**
 * An Intent whose getters never throw: a bad extra reads as null or the default.
 */
public class SafeIntent extends Intent {
    public SafeIntent(Intent intent) {
        // A null argument becomes an empty Intent because the copy constructor needs a source; the
        // wrapper then has no action and no extras.
        super(intent == null ? new Intent() : intent);
    }

    @Override
    public String getAction() {
        try {
            return super.getAction();
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    public int getIntExtra(String name, int defaultValue) {
        try {
            return super.getIntExtra(name, defaultValue);
        } catch (RuntimeException e) {
            // The caller's default comes back, the same as for an absent extra, so a read failure
            // looks like a missing value.
            return defaultValue;
        }
    }

    @Override
    public String getStringExtra(String name) {
        try {
            return super.getStringExtra(name);
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    public String[] getStringArrayExtra(String name) {
        try {
            return super.getStringArrayExtra(name);
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    public <T extends Parcelable> T getParcelableExtra(String name) {
        try {
            return super.getParcelableExtra(name);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
