/*
 * Subclasses add their own fields, and the setters fill this shared header after construction, so
 * each field stays null or 0 until it is set.
 */
package com.huawei.hms.nearby.message;

/**
 * Header of every request sent to the vendor core app: who calls, from where, with which SDK.
 */
public class BaseRequest {
    protected String apiKey;
    protected String region;
    protected int uid;
    protected String appId;
    protected String pkgName;
    protected String cpAppVersion;
    protected int sdkVersion;
    protected String sdkType;

    public BaseRequest() {
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setCpAppVersion(String cpAppVersion) {
        this.cpAppVersion = cpAppVersion;
    }

    public void setSdkVersion(int sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setSdkType(String sdkType) {
        this.sdkType = sdkType;
    }

    @Override
    public String toString() {
        // The simple class name lets every subclass reuse this format; apiKey, sdkVersion and
        // sdkType are not included in the text.
        return getClass().getSimpleName() + "{region='" + region + "', uid=" + uid + ", pkgName='" + pkgName
            + "', appId='" + appId + "', cpAppVersion='" + cpAppVersion + "'}";
    }
}
