package app.ui;

import app.media.NearbyManager;
import app.nearby.NearbyChannelHandler;

import io.flutter.plugin.common.EventChannel;

import java.util.Map;

/**
 * Hands one event map to a channel handler's event sink on the main thread. kind 18 is the Play
 * services nearby handler, kind 19 the vendor nearby manager. With no listener attached the event
 * is dropped.
 */
public final class MainThreadTask implements Runnable {
    public final int kind;
    public final Object owner;
    public final Map payload;

    public MainThreadTask(int kind, Object owner, Map payload) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public void run() {
        switch (kind) {
            case 18: {
                Object sink = ((NearbyChannelHandler) owner).eventSink;
                if (sink != null) {
                    ((EventChannel.EventSink) sink).success(payload);
                }
                break;
            }
            case 19: {
                EventChannel.EventSink sink = ((NearbyManager) owner).eventSink;
                if (sink != null) {
                    sink.success(payload);
                }
                break;
            }
            default:
                break;
        }
    }
}
