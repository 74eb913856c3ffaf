package app.media;

import android.net.ConnectivityManager;
import android.net.Network;

import app.localchat.net.TaggedDispatcher;

import java.util.Map;

/**
 * Reports the outcome of one join request. completion is shared with the requester, so the result
 * is answered at most once across all paths.
 */
public final class HotspotNetworkCallback extends ConnectivityManager.NetworkCallback {
    public final TaggedDispatcher plugin;
    public final d5.k_2 completion;
    public final C4.r_2 result;

    public HotspotNetworkCallback(TaggedDispatcher taggedDispatcher, d5.k_2 completion, C4.r_2 result) {
        this.plugin = taggedDispatcher;
        this.completion = completion;
        this.result = result;
    }

    @Override // android.net.ConnectivityManager.NetworkCallback
    public final void onAvailable(final Network network) {
        d5.h.e(network, "network");
        ((ConnectivityManager) plugin.target).bindProcessToNetwork(network);
        final Map<?, ?> d = S4.t_2.d(new R4.c_2[] {
                new R4.c_2("joined", Boolean.TRUE),
                new R4.c_2("requiresManualJoin", Boolean.FALSE),
                new R4.c_2("message", "Temporary hotspot joined. LocalChat will retry local discovery.")});
        final d5.k_2 replied = completion;
        // Binding still happens when a reply was already sent; only the reply is skipped.
        if (replied.a) {
            return;
        }
        replied.a = true;
        result.success(d);
    }

    @Override // android.net.ConnectivityManager.NetworkCallback
    public final void onLost(final Network network) {
        d5.h.e(network, "network");
        final TaggedDispatcher plugin = this.plugin;
        // Only the current request may unbind. A callback superseded by a newer join leaves the
        // binding alone.
        if (plugin.holder == this) {
            plugin.holder = null;
            ((ConnectivityManager) plugin.target).bindProcessToNetwork(null);
        }
    }

    @Override // android.net.ConnectivityManager.NetworkCallback
    public final void onUnavailable() {
        // Cleared without the ownership check that onLost uses.
        plugin.holder = null;
        final Map<?, ?> buildPayloadInfo = TaggedDispatcher.buildPayloadInfo(
                "The system did not join the temporary hotspot. Join it manually, then retry network.");
        final d5.k_2 replied = completion;
        if (replied.a) {
            return;
        }
        replied.a = true;
        result.success(buildPayloadInfo);
    }
}
