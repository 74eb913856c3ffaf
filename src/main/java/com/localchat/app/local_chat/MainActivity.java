package com.localchat.app.local_chat;

import app.hotspot.HotspotController;
import app.localchat.net.TaggedDispatcher;
import app.media.BleExchangeHandler;
import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;

public class MainActivity extends FlutterActivity {
    BleExchangeHandler bleExchange;
    HotspotController hotspot;
    TaggedDispatcher hotspotJoin;

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        bleExchange = new BleExchangeHandler(this, flutterEngine.getDartExecutor());
        hotspot = new HotspotController(this, flutterEngine.getDartExecutor());
        hotspotJoin = new TaggedDispatcher(this, flutterEngine.getDartExecutor());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 43018) {
            bleExchange.onRequestPermissionsResult(grantResults);
            return;
        }
        if (requestCode == HotspotController.REQUEST_CODE) {
            hotspot.onRequestPermissionsResult(grantResults);
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
