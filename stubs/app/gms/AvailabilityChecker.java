// Stand-in for Play services base's GoogleApiAvailability: the answer comes from the installed Play services
// package: 0 available, 1 missing, 2 older than the version asked for, 3 disabled.
package app.gms;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AvailabilityChecker {
    public static final String PACKAGE = "com.google.android.gms";
    public static final int MIN_VERSION = 12451000;

    public int isAvailable(Context context, int minVersion) {
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return 1;
        }
        if (info.getLongVersionCode() < minVersion) {
            return 2;
        }
        if (info.applicationInfo != null && !info.applicationInfo.enabled) {
            return 3;
        }
        return 0;
    }
}
