/*
 * Holds a status code with either an Intent or a message, and reports whether that status needs
 * resolution.
 */
package com.huawei.hms.nearby;

import android.content.Intent;

public class ResolutionResult {

    private Intent intent;
    private String message;
    private int statusCode;

    public ResolutionResult(int statusCode, Intent intent) {
        this.statusCode = statusCode;
        this.intent = intent;
    }

    public Intent getIntent() {
        return this.intent;
    }

    /**
     * Only code 1212 counts, so status 0 returns false.
     */
    public boolean isResolutionRequired() {
        return this.statusCode == 1212;
    }

    /**
     * This constructor leaves intent null, so getIntent returns null for results built with a
     * message.
     */
    public ResolutionResult(int statusCode, String message) {
        this.statusCode = statusCode;
        this.message = message;
    }
}
