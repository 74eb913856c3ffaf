package com.localchat.app.local_chat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import java.lang.reflect.Field;
import java.util.ArrayList;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import vendor.core.CoreApp;
import vendor.core.NearbyEngine;

/**
 * The vendor core app on the Robolectric host: its package is installed (or not) through the package manager, binding
 * its engine service hands over the stand-in's binder, and its service can be taken away and given back.
 */
final class VendorCore {
    private VendorCore() {
    }

    /** Drops the SDK's process-wide singletons of these classes, so that a test starts fresh ones. */
    static void resetSingletons(Class<?>... types) throws ReflectiveOperationException {
        for (Class<?> type : types) {
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /**
     * Creates the app's content providers the manifest declares, as Android does when the app starts (Robolectric does
     * not): the app-config library's and the SDK's installer.
     */
    static void startProviders(Application app) throws Exception {
        PackageInfo own = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS);
        for (ProviderInfo provider : own.providers) {
            Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class),
                    provider.authority);
        }
    }

    /** Installs the core app (version code given) and lets the SDK bind its engine; returns the engine, emptied. */
    static NearbyEngine install(Application app, long versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = CoreApp.PACKAGE;
        info.setLongVersionCode(versionCode);
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = CoreApp.PACKAGE;
        info.applicationInfo.enabled = true;
        // The user granted the core app its permissions earlier.
        info.requestedPermissions = CoreApp.PERMISSIONS;
        info.requestedPermissionsFlags = new int[CoreApp.PERMISSIONS.length];
        java.util.Arrays.fill(info.requestedPermissionsFlags, PackageInfo.REQUESTED_PERMISSION_GRANTED);
        ServiceInfo service = new ServiceInfo();
        service.name = CoreApp.ENGINE_SERVICE;
        service.packageName = CoreApp.PACKAGE;
        service.applicationInfo = info.applicationInfo;
        service.exported = true;
        info.services = new ServiceInfo[] {service};
        shadowOf(app.getPackageManager()).installPackage(info);
        Intent intent = new Intent(CoreApp.ENGINE_ACTION).setComponent(CoreApp.engineComponent());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, CoreApp.engineComponent(), CoreApp.engine());
        CoreApp.engine().forgetAll();
        return CoreApp.engine();
    }

    static NearbyEngine install(Application app) {
        return install(app, 60000300L);
    }

    private static boolean scanningBeforeLoss;
    private static boolean broadcastingBeforeLoss;

    /** The engine service dies: the engine drops its sessions and every bound connection is told. */
    static void loseService(Application app) {
        scanningBeforeLoss = CoreApp.engine().isScanning();
        broadcastingBeforeLoss = CoreApp.engine().isBroadcasting();
        CoreApp.engine().serviceLost();
        ComponentName component = CoreApp.engineComponent();
        for (ServiceConnection connection : new ArrayList<>(shadowOf(app).getBoundServiceConnections())) {
            connection.onServiceDisconnected(component);
        }
    }

    /**
     * The engine service is back; the main thread's clock runs (up to 20 s) until the SDK's bind retry has restored
     * the scan and the broadcast that were running before the loss.
     */
    static void restoreService(Application app) throws InterruptedException {
        NearbyEngine engine = CoreApp.engine();
        engine.serviceRestored();
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 200 && (scanningBeforeLoss && !engine.isScanning()
                || broadcastingBeforeLoss && !engine.isBroadcasting()); i++) {
            main.idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(5);
        }
    }
}
