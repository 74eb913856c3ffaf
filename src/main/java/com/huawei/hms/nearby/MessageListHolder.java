package com.huawei.hms.nearby;

import java.util.List;

/**
 * Holds two lists and a count. getFirst returns the constructor's first list and getSecond its
 * second.
 */
public class MessageListHolder {
    private List cachedList;
    private List retList;
    private int totalLen;

    public MessageListHolder(List list, List retList, int len) {
        this.cachedList = list;
        this.retList = retList;
        this.totalLen = len;
    }

    public List getSecond() {
        return this.retList;
    }

    public List getFirst() {
        return this.cachedList;
    }

    public int getCount() {
        return this.totalLen;
    }
}
