package com.huawei.hms.nearby;

/**
 * Mutable holder of three ints. Each field reads 0 until it is set.
 */
public class IntTriple {
    private int left;
    private int mid;
    private int right;

    public int getSecond() {
        return this.mid;
    }

    public int getThird() {
        return this.right;
    }

    public int getFirst() {
        return this.left;
    }

    public void setSecond(int value) {
        this.mid = value;
    }

    public void setThird(int value) {
        this.right = value;
    }

    public void setFirst(int value) {
        this.left = value;
    }
}
