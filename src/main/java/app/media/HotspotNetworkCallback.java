/*
 * Handles ConnectivityManager callbacks for one hotspot join request. dispatcher.target is cast to
 * the ConnectivityManager, and dispatcher.holder records the callback that is current. onAvailable
 * binds the whole process to the joined network and replies joined. onUnavailable replies with a
 * manual-join map. onLost unbinds only while this callback is still the holder.
 */
package app.media;

import android.net.ConnectivityManager;
import android.net.Network;

import app.localchat.net.TaggedDispatcher;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

/**
 * Reports the outcome of one join request. replied is shared with the requester, so the result
 * is answered at most once across all paths.
 */
public final class HotspotNetworkCallback extends ConnectivityManager.NetworkCallback {
    public final TaggedDispatcher dispatcher;
    public final Ref.BooleanRef replied;
    public final MethodChannel.Result result;

    public HotspotNetworkCallback(TaggedDispatcher dispatcher, Ref.BooleanRef replied, MethodChannel.Result result) {
        this.dispatcher = dispatcher;
        this.replied = replied;
        this.result = result;
    }

    @Override // android.net.ConnectivityManager.NetworkCallback
    public final void onAvailable(final Network network) {
        Intrinsics.checkNotNullParameter(network, "network");
        ((ConnectivityManager) dispatcher.target).bindProcessToNetwork(network);
        // The binding above runs even when a reply has already been sent, so the process follows
        // the network whichever path answered.
        final Map<?, ?> joined = MapsKt.mapOf(new Pair[] {
                new Pair("joined", Boolean.TRUE),
                new Pair("requiresManualJoin", Boolean.FALSE),
                new Pair("message", "Temporary hotspot joined. LocalChat will retry local discovery.")});
        if (replied.element) {
            return;
        }
        replied.element = true;
        result.success(joined);
    }

    @Override // android.net.ConnectivityManager.NetworkCallback
    public final void onLost(final Network network) {
        Intrinsics.checkNotNullParameter(network, "network");
        // The identity check stops a stale callback from unbinding a network that a newer join
        // request now holds.
        if (dispatcher.holder == this) {
            dispatcher.holder = null;
            ((ConnectivityManager) dispatcher.target).bindProcessToNetwork(null);
        }
    }

    @Override // android.net.ConnectivityManager.NetworkCallback
    public final void onUnavailable() {
        // holder is reset here without the identity check that onLost uses.
        dispatcher.holder = null;
        final Map<?, ?> manualJoinResult = TaggedDispatcher.manualJoinResult(
                "The system did not join the temporary hotspot. Join it manually, then retry network.");
        // A reply already sent by onAvailable or by the request-failure path takes precedence, and
        // this one is dropped.
        if (replied.element) {
            return;
        }
        replied.element = true;
        result.success(manualJoinResult);
    }
}
