/*
 * Mutable holder for one string, null until setText is called.
 */
package com.huawei.hms.nearby;

public class StringHolder {
    private String text;

    public String getText() {
        return this.text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
