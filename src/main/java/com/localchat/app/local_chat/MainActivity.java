package com.localchat.app.local_chat;

import app.connections.ConnectionsClient;
import app.media.ConnectionLifecycleReporter;
import app.media.PeerLostReporter;
import app.media.TransferProgressReporter;
import app.nearby.NearbyChannelHandler;
import app.permissions.NearbyPermissionHelper;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

public class MainActivity extends FlutterActivity {
    // Play services nearby connections channel.
    static final int GOOGLE_NEARBY_PERMISSION_REQUEST = 43021;
    NearbyChannelHandler googleNearby;

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        // Play services nearby connections channel.
        NearbyChannelHandler nearby = new NearbyChannelHandler();
        nearby.activity = this;
        nearby.client = new ConnectionsClient(this);
        nearby.permissions = new NearbyPermissionHelper(this, GOOGLE_NEARBY_PERMISSION_REQUEST, "google_nearby",
                "Nearby device permissions are required for Google Nearby.");
        nearby.connectedEndpoints = new LinkedHashSet<>();
        nearby.endpointMap = new LinkedHashMap<>();
        nearby.pendingPayloads = T2.h.P2P_CLUSTER;
        nearby.advertisingState = new PeerLostReporter(nearby);
        nearby.discoveryState = new ConnectionLifecycleReporter(nearby);
        nearby.callbackRegistry = new TransferProgressReporter(nearby);
        new MethodChannel(flutterEngine.getDartExecutor(), "localchat/offline_peer/google_nearby").setMethodCallHandler(nearby);
        new EventChannel(flutterEngine.getDartExecutor(), "localchat/offline_peer/google_nearby/events").setStreamHandler(nearby);
        googleNearby = nearby;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == GOOGLE_NEARBY_PERMISSION_REQUEST) {
            ((NearbyPermissionHelper) googleNearby.permissions).onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
