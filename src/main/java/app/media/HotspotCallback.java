/*
 * Turns the outcome of one local-only hotspot start into a single Flutter reply. onStarted stores
 * the reservation in the controller and replies with HotspotController.reservationInfo. onFailed
 * clears the reservation and replies hotspot_failed with a readable message and the raw reason.
 * onStopped only clears the reservation, so the controller's field holds a reservation only
 * between a start and a stop or failure.
 */
package app.media;

import android.net.wifi.WifiManager;

import app.hotspot.HotspotController;

import io.flutter.plugin.common.MethodChannel;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

public final class HotspotCallback extends WifiManager.LocalOnlyHotspotCallback {
    public final HotspotController controller;
    public final MethodChannel.Result result;

    public HotspotCallback(HotspotController controller, MethodChannel.Result result) {
        this.controller = controller;
        this.result = result;
    }

    public final void onFailed(final int reason) {
        // The field is cleared before replying, so the controller holds no reservation after a
        // failed start.
        controller.reservation = null;
        String message = switch (reason) {
            case ERROR_NO_CHANNEL -> "Android could not find a Wi-Fi channel for the local-only hotspot.";
            case ERROR_GENERIC -> "Android could not start the local-only hotspot.";
            case ERROR_INCOMPATIBLE_MODE -> "Android is in a Wi-Fi mode that cannot create a local-only hotspot right now.";
            case ERROR_TETHERING_DISALLOWED -> "This device or carrier policy disallows local-only hotspot.";
            // Codes other than the four named constants get a message built around the number, and
            // the map below carries the raw code in every case.
            default -> D.StringParts.numberBetween(reason, "Android local-only hotspot failed with reason ", ".");
        };
        result.error("hotspot_failed", message, MapsKt.mapOf(new Pair("reason", reason)));
    }

    public final void onStarted(final WifiManager.LocalOnlyHotspotReservation reservation) {
        Intrinsics.checkNotNullParameter(reservation, "reservation");
        controller.reservation = reservation;
        result.success(HotspotController.reservationInfo(reservation));
    }

    /**
     * result is not touched here; only onStarted or onFailed answer it.
     */
    public final void onStopped() {
        controller.reservation = null;
    }
}
