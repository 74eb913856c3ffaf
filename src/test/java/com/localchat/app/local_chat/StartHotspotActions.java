package com.localchat.app.local_chat;

import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.net.wifi.ILocalOnlyHotspotCallback;
import android.net.wifi.SoftApConfiguration;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import java.util.LinkedHashMap;
import java.util.Map;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host actions of the hotspot part: the system's answers to a join request (through the NetworkCallbacks registered
 * with Robolectric's ConnectivityManager) and to a local-only hotspot request (through the callback proxy that
 * WifiManager handed to the Wi-Fi service).
 *   hotspot-network available [NETID]    the requested Wi-Fi network comes up (default net id 100)
 *   hotspot-network unavailable          it cannot be joined; the system drops the request
 *   local-hotspot started SSID [PASSPHRASE]   the local-only hotspot runs with this network (WPA2 with a
 *                                        passphrase, open without)
 *   local-hotspot failed REASON          the local-only hotspot could not start
 */
final class StartHotspotActions {
    private StartHotspotActions() {
    }

    static void register(Map<String, Start.Action> actions) {
        actions.put("hotspot-network", (dart, args) -> {
            if ("available".equals(args[1])) {
                networkAvailable(dart, args.length > 2 ? Integer.parseInt(args[2]) : 100);
            } else {
                networkUnavailable(dart);
            }
        });
        actions.put("local-hotspot", (dart, args) -> {
            if ("started".equals(args[1])) {
                hotspotStarted(dart, args[2], args.length > 3 ? args[3] : null);
            } else {
                hotspotFailed(dart, Integer.parseInt(args[2]));
            }
        });
    }

    static ConnectivityManager connectivity(Dart dart) {
        return dart.activity.getApplicationContext().getSystemService(ConnectivityManager.class);
    }

    /** The callbacks registered for a network request that names a Wi-Fi network, with their requests. */
    static Map<ConnectivityManager.NetworkCallback, NetworkRequest> wifiRequests() {
        Map<ConnectivityManager.NetworkCallback, Object> registrations =
                ReflectionHelpers.getStaticField(ShadowConnectivityManager.class, "networkCallbacks");
        Map<ConnectivityManager.NetworkCallback, NetworkRequest> found = new LinkedHashMap<>();
        registrations.forEach((callback, registration) -> {
            NetworkRequest request = ReflectionHelpers.getField(registration, "request");
            if (request != null && request.getNetworkSpecifier() instanceof WifiNetworkSpecifier) {
                found.put(callback, request);
            }
        });
        return found;
    }

    static void networkAvailable(Dart dart, int netId) {
        Network network = ShadowNetwork.newInstance(netId);
        for (ConnectivityManager.NetworkCallback callback : wifiRequests().keySet()) {
            callback.onAvailable(network);
        }
    }

    /** As the system does, a request that gets onUnavailable is released. */
    static void networkUnavailable(Dart dart) {
        for (ConnectivityManager.NetworkCallback callback : wifiRequests().keySet()) {
            callback.onUnavailable();
            connectivity(dart).unregisterNetworkCallback(callback);
        }
    }

    /** The callback proxy of the pending local-only hotspot request, as the Wi-Fi service holds it; or null. */
    static ILocalOnlyHotspotCallback hotspotRequest(Dart dart) {
        WifiManager wifi = dart.activity.getApplicationContext().getSystemService(WifiManager.class);
        return ReflectionHelpers.getField(wifi, "mLOHSCallbackProxy");
    }

    static void hotspotStarted(Dart dart, String ssid, String passphrase) throws Exception {
        if (hotspotRequest(dart) == null) {
            Start.print("local-hotspot: no hotspot was requested");
            return;
        }
        SoftApConfiguration.Builder config = new SoftApConfiguration.Builder().setSsid(ssid);
        if (passphrase != null) {
            config.setPassphrase(passphrase, SoftApConfiguration.SECURITY_TYPE_WPA2_PSK);
        }
        hotspotRequest(dart).onHotspotStarted(config.build());
        shadowOf(dart.activity.getMainLooper()).idle();
    }

    static void hotspotFailed(Dart dart, int reason) throws Exception {
        if (hotspotRequest(dart) == null) {
            Start.print("local-hotspot: no hotspot was requested");
            return;
        }
        hotspotRequest(dart).onHotspotFailed(reason);
        shadowOf(dart.activity.getMainLooper()).idle();
    }
}
