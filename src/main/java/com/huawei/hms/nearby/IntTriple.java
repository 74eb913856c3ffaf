/*
 * Mutable holder for three ints. Each stays 0 until its setter is called, and no checks or
 * ordering are applied.
 */
package com.huawei.hms.nearby;

public class IntTriple {
    private int first;
    private int second;
    private int third;

    public int getSecond() {
        return this.second;
    }

    public int getThird() {
        return this.third;
    }

    public int getFirst() {
        return this.first;
    }

    public void setSecond(int value) {
        this.second = value;
    }

    public void setThird(int value) {
        this.third = value;
    }

    public void setFirst(int value) {
        this.first = value;
    }
}
