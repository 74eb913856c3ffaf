/*
 * Uses a ContentProvider's onCreate, which Android calls during app startup, to hand the
 * Application to NearbySdkApp.init. The query, insert, update, delete and getType methods serve no
 * data and only return 0 or null.
 */
package com.huawei.hms.nearby.framework.internal;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.huawei.hms.nearby.NearbyLog;
import com.huawei.hms.nearby.NearbySdkApp;

public class NearbyInstaller extends ContentProvider {
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    public String getType(Uri uri) {
        return null;
    }

    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    public boolean onCreate() {
        // Only an Application instance is passed on; for any other context, init is skipped.
        Context applicationContext = getContext().getApplicationContext();
        if (applicationContext instanceof Application) {
            NearbyLog.logDebug("NearbyInstaller", "setApplication for Nearby Sdk.");
            NearbySdkApp.init((Application) applicationContext);
            return true;
        }
        NearbyLog.logDebug("NearbyInstaller", "setApplication failed.");
        // Returns true even when init was skipped, so the provider still reports a successful
        // load.
        return true;
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        return 0;
    }
}
