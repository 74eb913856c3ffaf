/*
 * Holds an app's identity fields (app ID, package name, API key, SDK version, user ID and session
 * token), which are filled by setters on an empty instance or read from a Parcel. The Parcel
 * constructor reads the six strings in the same order that writeToParcel writes them, so a field
 * that is added or moved must change in both places.
 */
package com.huawei.hms.nearby.common;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.huawei.hms.nearby.Preconditions;

/**
 * 用于存放 App 身份信息的封装类。
 */
public class AppAuthInfo implements Parcelable {
    public static final Creator<AppAuthInfo> CREATOR = new Creator<AppAuthInfo>() {
        @Override
        public AppAuthInfo createFromParcel(Parcel in) {
            return new AppAuthInfo(in);
        }

        @Override
        public AppAuthInfo[] newArray(int size) {
            return new AppAuthInfo[size];
        }
    };
    private String appId;
    private String pkgName;
    private String apiKey;
    private String sdkVersion;
    private String userId;
    private String sessionToken;
    public AppAuthInfo() {
    }

    public AppAuthInfo(Parcel in) {
        this.appId = in.readString();
        this.pkgName = in.readString();
        this.apiKey = in.readString();
        this.sdkVersion = in.readString();
        this.userId = in.readString();
        this.sessionToken = in.readString();
    }
    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Prints only the app ID, the package name and whether an API key is set. A null or empty
        // key shows as null and any other key as four asterisks. The SDK version, user ID and
        // session token are left out.
        return builder.append("AppId=").append(appId)
                .append(" pkgName=").append(pkgName).append(" apiKey=").append(TextUtils.isEmpty(apiKey) ? "null" : "****")
                .toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // dest is passed to Preconditions.checkNotNull before any field is written.
        Preconditions.checkNotNull(dest);
        dest.writeString(appId);
        dest.writeString(pkgName);
        dest.writeString(apiKey);
        dest.writeString(sdkVersion);
        dest.writeString(userId);
        dest.writeString(sessionToken);
    }

}
