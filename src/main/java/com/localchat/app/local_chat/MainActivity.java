package com.localchat.app.local_chat;

import app.media.BleExchangeHandler;
import app.media.NearbyManager;
import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;

public class MainActivity extends FlutterActivity {
    BleExchangeHandler bleExchange;
    NearbyManager nearbyManager;

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        bleExchange = new BleExchangeHandler(this, flutterEngine.getDartExecutor());
        nearbyManager = new NearbyManager(this, flutterEngine.getDartExecutor());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 43018) {
            bleExchange.onRequestPermissionsResult(grantResults);
            return;
        }
        if (requestCode == 43022) {
            nearbyManager.permissionRequester.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
