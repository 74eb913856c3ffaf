// Stand-in for the vendor base library's client settings: who is calling.
package com.huawei.hms.common.internal;

public class ClientSettings {
    private final String packageName;
    private final String appId;

    public ClientSettings(String packageName, String appId) {
        this.packageName = packageName;
        this.appId = appId;
    }
}
