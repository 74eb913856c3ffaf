/*
 * Binder interface for Wi-Fi share callbacks with no methods beyond asBinder. asInterface returns
 * the in-process object registered under the descriptor, or else wraps the binder in a proxy that
 * only hands that binder back.
 */
package com.huawei.hms.nearby;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface WifiShareCallback extends IInterface {

    public static abstract class WifiShareCallbackStub extends Binder implements WifiShareCallback {

        public static class WifiShareCallbackProxy implements WifiShareCallback {
            private IBinder remote;

            public WifiShareCallbackProxy(IBinder binder) {
                this.remote = binder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }
        }

        /**
         * A null binder gives null, which NearbyEngineService's code 16 passes straight to
         * handleWifiShare.
         */
        public static WifiShareCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface("com.huawei.hms.nearby.wifishare.IWifiShareInnerCallback");
            if (localInterface == null || !(localInterface instanceof WifiShareCallback)) {
                return new WifiShareCallbackProxy(binder);
            }
            return (WifiShareCallback) localInterface;
        }
    }
}
