/*
 * Hosts the Flutter UI and the native side of its platform channels. configureFlutterEngine
 * registers the media, call-window, settings, save and file-share method channels, builds the
 * Bluetooth, vendor nearby, Play services nearby and hotspot handlers, and opens the share-intake
 * event stream. Runtime permission answers all arrive in onRequestPermissionsResult, which routes
 * them by request code either to those handlers or to the listings and Wi-Fi preparation held here
 * while waiting. Files shared through SEND intents are copied into the cache off the main thread.
 * It also manages the picture-in-picture window, the multicast lock, gallery saves and media-store
 * queries.
 */
package com.localchat.app.local_chat;

import android.app.PictureInPictureParams;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Rational;

import app.connections.ConnectionsClient;
import app.hotspot.HotspotController;
import app.localchat.net.TaggedDispatcher;
import app.media.BleExchangeHandler;
import app.media.NearbyManager;
import app.media.ConnectionLifecycleReporter;
import app.media.ListLoadTask;
import app.media.MediaBuilders;
import app.media.MediaCallHandler;
import app.media.MediaScanListener;
import app.media.PeerLostReporter;
import app.media.TransferProgressReporter;
import app.media.UriListTask;
import app.nearby.NearbyChannelHandler;
import app.permissions.NearbyPermissionHelper;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.io.ByteStreamsKt;
import kotlin.io.ConstantsKt;

public class MainActivity extends FlutterActivity {
    /**
     * The order of these columns fixes the cursor indices queryMedia reads: 0 id, 1 name, 2 MIME
     * type, 3 size, 4 modification date.
     */
    private static final String[] MEDIA_COLUMNS = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DATE_MODIFIED};

    // Calls held until the permission answer arrives, with the limit each listing was asked for.
    public MethodChannel.Result pendingFileResult;
    public int pendingFileLimit;
    /**
     * Each request code here must differ from the others and from the handlers' codes, since
     * onRequestPermissionsResult takes the first branch whose code matches.
     */
    public final int filePermissionRequestCode = 43011;
    public MethodChannel.Result pendingPhotoResult;
    public int pendingPhotoLimit;
    public final int mediaPermissionRequestCode = 43012;
    public MethodChannel.Result pendingBackupResult;
    public int pendingBackupLimit;
    public final int backupPermissionRequestCode = 43013;
    public MethodChannel.Result pendingNearbyResult;
    /**
     * The answer to this code either prepares multicast discovery for pendingNearbyResult or
     * replies prepared false.
     */
    public final int nearbyWifiRequestCode = 43014;

    // The call window: enter picture-in-picture when the user leaves during a call, wide for a video call.
    public boolean autoEnterPip;
    public boolean widePipAspect;

    // Incoming shares: the event sink while Dart listens, and the cache paths that arrived before it did.
    public EventChannel.EventSink eventSink;
    public final ArrayList<String> pendingShareUris = new ArrayList<>();

    /**
     * Created on first use and kept for the activity's life, so prepareMulticastDiscovery and
     * onDestroy share one lock.
     */
    private WifiManager.MulticastLock multicastLock;
    BleExchangeHandler bleExchange;
    NearbyManager nearbyManager;
    HotspotController hotspot;
    TaggedDispatcher hotspotJoin;

    // Play services nearby connections channel.
    static final int GOOGLE_NEARBY_PERMISSION_REQUEST = 43021;
    NearbyChannelHandler googleNearby;

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        BinaryMessenger messenger = flutterEngine.getDartExecutor();
        // Each MediaCallHandler gets the activity and a kind naming the channel it serves: 0
        // media, 1 call window, 2 device settings, 3 media save, 4 local file share.
        new MethodChannel(messenger, "localchat/media").setMethodCallHandler(new MediaCallHandler(this, 0));
        new MethodChannel(messenger, "localchat/call_window").setMethodCallHandler(new MediaCallHandler(this, 1));
        new MethodChannel(messenger, "localchat/device_settings").setMethodCallHandler(new MediaCallHandler(this, 2));
        new MethodChannel(messenger, "localchat/media_save").setMethodCallHandler(new MediaCallHandler(this, 3));
        new MethodChannel(messenger, "localchat/local_file_share").setMethodCallHandler(new MediaCallHandler(this, 4));
        bleExchange = new BleExchangeHandler(this, messenger);
        nearbyManager = new NearbyManager(this, messenger);
        // Play services nearby connections channel.
        NearbyChannelHandler nearby = new NearbyChannelHandler();
        // The handler's fields are all filled before it is registered on the channels, so it is
        // complete before Dart can call it.
        nearby.activity = this;
        nearby.client = new ConnectionsClient(this);
        // Its request code is GOOGLE_NEARBY_PERMISSION_REQUEST, which onRequestPermissionsResult
        // uses to hand the answer back to this helper.
        nearby.permissions = new NearbyPermissionHelper(this, GOOGLE_NEARBY_PERMISSION_REQUEST, "google_nearby",
                "Nearby device permissions are required for Google Nearby.");
        nearby.finishedPayloadIds = new LinkedHashSet<>();
        nearby.receivedFilePayloads = new LinkedHashMap<>();
        nearby.strategy = T2.h.P2P_CLUSTER;
        nearby.discoveryReporter = new PeerLostReporter(nearby);
        nearby.lifecycleReporter = new ConnectionLifecycleReporter(nearby);
        nearby.transferReporter = new TransferProgressReporter(nearby);
        new MethodChannel(messenger, "localchat/offline_peer/google_nearby").setMethodCallHandler(nearby);
        new EventChannel(messenger, "localchat/offline_peer/google_nearby/events").setStreamHandler(nearby);
        googleNearby = nearby;
        hotspot = new HotspotController(this, messenger);
        hotspotJoin = new TaggedDispatcher(this, messenger);
        new EventChannel(messenger, "localchat/share_intake/events").setStreamHandler(new EventChannel.StreamHandler() {
            @Override
            public void onListen(Object arguments, EventChannel.EventSink events) {
                eventSink = events;
                // Paths that arrived with no listener are sent as one list; a copy is sent because
                // the field is cleared right after.
                if (!pendingShareUris.isEmpty()) {
                    events.success(new ArrayList<>(pendingShareUris));
                    pendingShareUris.clear();
                }
            }

            @Override
            public void onCancel(Object arguments) {
                // Dropping the sink stops sends to a stream Dart has closed.
                eventSink = null;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent that launched the activity may already be a share.
        handleShareIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see this newer intent rather than the launching
        // one.
        setIntent(intent);
        handleShareIntent(intent);
    }

    /** SEND and SEND_MULTIPLE: the shared URIs are copied into the cache and reach Dart as a list of paths. */
    private void handleShareIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // Both actions put their URIs in EXTRA_STREAM, one for SEND and a list for SEND_MULTIPLE;
        // a missing extra or any other action leaves the list empty and nothing starts.
        ArrayList<Uri> uris = new ArrayList<>();
        if (Intent.ACTION_SEND.equals(intent.getAction())) {
            Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            if (uri != null) {
                uris.add(uri);
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction())) {
            ArrayList<Uri> list = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            if (list != null) {
                uris.addAll(list);
            }
        }
        if (!uris.isEmpty()) {
            // Copying can be slow for large files, so it runs on a new thread rather than the main
            // one.
            new Thread(new UriListTask(uris, this)).start();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Answers are routed by request code, checked in this order: Bluetooth exchange, vendor
        // nearby, Play services nearby, hotspot, then the activity's own listings and Wi-Fi
        // request.
        if (requestCode == bleExchange.permissionRequestCode) {
            bleExchange.onRequestPermissionsResult(grantResults);
        } else if (requestCode == nearbyManager.permissionRequester.requestCode) {
            nearbyManager.permissionRequester.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (requestCode == GOOGLE_NEARBY_PERMISSION_REQUEST) {
            ((NearbyPermissionHelper) googleNearby.permissions).onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (requestCode == HotspotController.REQUEST_CODE) {
            hotspot.onRequestPermissionsResult(grantResults);
        } else if (requestCode == filePermissionRequestCode) {
            MethodChannel.Result result = pendingFileResult;
            // The pending reply is cleared before finishing so it is never answered twice; mode 0
            // selects the file listing, 1 photos and 2 backup.
            pendingFileResult = null;
            finishListing(result, pendingFileLimit, 0, grantResults);
        } else if (requestCode == mediaPermissionRequestCode) {
            MethodChannel.Result result = pendingPhotoResult;
            pendingPhotoResult = null;
            finishListing(result, pendingPhotoLimit, 1, grantResults);
        } else if (requestCode == backupPermissionRequestCode) {
            MethodChannel.Result result = pendingBackupResult;
            pendingBackupResult = null;
            finishListing(result, pendingBackupLimit, 2, grantResults);
        } else if (requestCode == nearbyWifiRequestCode) {
            MethodChannel.Result result = pendingNearbyResult;
            pendingNearbyResult = null;
            // A denial is reported as a normal reply with prepared false, not as a channel error.
            if (result != null && allGranted(grantResults)) {
                prepareMulticastDiscovery(result);
            } else if (result != null) {
                result.success(MapsKt.mapOf(new Pair("prepared", Boolean.FALSE),
                        new Pair("message", "Nearby Wi-Fi permission was denied.")));
            }
        }
    }

    private static boolean allGranted(int[] grantResults) {
        for (int grant : grantResults) {
            if (grant != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        // An empty array counts as denied; for example {GRANTED, DENIED} returns false at the
        // second entry, {GRANTED} returns true and {} returns false.
        return grantResults.length > 0;
    }

    private void finishListing(MethodChannel.Result result, int limit, int mode, int[] grantResults) {
        // Nothing is answered when no call was held for this code.
        if (result == null) {
            return;
        }
        if (allGranted(grantResults)) {
            // The listing runs on a new thread, and ListLoadTask receives the reply along with the
            // limit and mode.
            new Thread(new ListLoadTask(this, limit, result, mode)).start();
        } else {
            result.error("media_permission_denied", "Permission to read media was denied.", null);
        }
    }

    /** The permissions listRecentFiles needs: the media reads from API 33, the storage read below. */
    public static String[] requiredMediaPermissions() {
        // From API 33 the single storage read is split into image, video and audio permissions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO",
                    "android.permission.READ_MEDIA_AUDIO"};
        }
        return new String[]{"android.permission.READ_EXTERNAL_STORAGE"};
    }

    public PictureInPictureParams buildPictureInPictureParams() {
        PictureInPictureParams.Builder builder = MediaBuilders.newPictureInPictureParamsBuilder()
                .setAspectRatio(widePipAspect ? new Rational(16, 9) : new Rational(9, 16));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // setAutoEnterEnabled exists only from API 31; older versions rely on onUserLeaveHint
            // instead.
            builder.setAutoEnterEnabled(autoEnterPip);
        }
        return builder.build();
    }

    public Boolean tryEnterPictureInPicture() {
        // Picture-in-picture needs API 26 and the device feature; without either the answer is
        // false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || !getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)) {
            return Boolean.FALSE;
        }
        try {
            return enterPictureInPictureMode(buildPictureInPictureParams());
        } catch (IllegalStateException e) {
            return Boolean.FALSE;
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // From API 31 the params' auto-enter flag does this.
        if (autoEnterPip && Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            tryEnterPictureInPicture();
        }
    }

    /** Local network discovery needs multicast packets, which Wi-Fi drops unless a multicast lock is held. */
    public void prepareMulticastDiscovery(MethodChannel.Result result) {
        try {
            if (multicastLock == null) {
                WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
                multicastLock = wifi.createMulticastLock("localchat_discovery");
                // Not reference counted, so one release frees it however many times acquire ran.
                multicastLock.setReferenceCounted(false);
            }
            // Repeated calls leave a held lock alone and reply prepared true again.
            if (!multicastLock.isHeld()) {
                multicastLock.acquire();
            }
            result.success(MapsKt.mapOf(new Pair("prepared", Boolean.TRUE),
                    new Pair("message", "Local network discovery is ready.")));
        } catch (RuntimeException e) {
            // Any runtime failure becomes prepared false with the exception message;
            // String.valueOf turns a null message into the text null.
            result.success(MapsKt.mapOf(new Pair("prepared", Boolean.FALSE), new Pair("message", String.valueOf(e.getMessage()))));
        }
    }

    @Override
    protected void onDestroy() {
        // The lock is released before super.onDestroy so Wi-Fi stops keeping multicast packets for
        // an activity that is gone.
        if (multicastLock != null && multicastLock.isHeld()) {
            multicastLock.release();
        }
        super.onDestroy();
    }

    /** API 29 and later: a pending row in the media store's Pictures, filled, then published. Replies its URI. */
    public void saveImageToGallery(File file, String displayName, String mimeType, MethodChannel.Result result) throws IOException {
        ContentResolver resolver = getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        // IS_PENDING 1 keeps the row hidden from other apps while its bytes are still being
        // written.
        values.put(MediaStore.MediaColumns.IS_PENDING, 1);
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            // A null URI means no row was made; the IOException goes to the caller.
            throw new IOException("The media store did not accept the image.");
        }
        try (InputStream in = new FileInputStream(file); OutputStream out = resolver.openOutputStream(uri)) {
            // A null stream is turned into an IOException before any copy.
            if (out == null) {
                throw new IOException("Cannot write " + uri);
            }
            ByteStreamsKt.copyTo(in, out, ConstantsKt.DEFAULT_BUFFER_SIZE);
        }
        // The same ContentValues is emptied and reused so the update changes only IS_PENDING,
        // which makes the image visible.
        values.clear();
        values.put(MediaStore.MediaColumns.IS_PENDING, 0);
        resolver.update(uri, values, null, null);
        result.success(uri.toString());
    }

    /** Below API 29: a copy in the public Pictures folder, announced to the media scanner, which replies. */
    public void copyToPicturesFolder(File file, String displayName, String mimeType, MethodChannel.Result result) throws IOException {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // mkdirs runs only when the folder is missing, and failing to make it aborts before any
        // copy.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        // The display name becomes the file name, so a file of that name already there is
        // overwritten.
        File dest = new File(dir, displayName);
        try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(dest)) {
            ByteStreamsKt.copyTo(in, out, ConstantsKt.DEFAULT_BUFFER_SIZE);
        }
        // Scanning makes the copy appear in galleries; the listener is given the result and dest.
        MediaScannerConnection.scanFile(this, new String[]{dest.getAbsolutePath()}, new String[]{mimeType},
                new MediaScanListener(result, dest));
    }

    public List<Map<String, Object>> queryAllFiles(int limit) {
        return queryMedia(MediaStore.Files.getContentUri("external"), null, limit);
    }

    public List<Map<String, Object>> queryImages(int limit) {
        return queryMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, limit);
    }

    /** Photos and videos, for the media backup. */
    public List<Map<String, Object>> queryMediaFiles(int limit) {
        // The selection limits the generic files collection to rows whose media type is image or
        // video.
        return queryMedia(MediaStore.Files.getContentUri("external"), MediaStore.Files.FileColumns.MEDIA_TYPE + " IN ("
                + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE + "," + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO + ")", limit);
    }

    /** Newest first, at most limit entries: {uri, name, mimeType, size, dateModified}. */
    private List<Map<String, Object>> queryMedia(Uri collection, String selection, int limit) {
        List<Map<String, Object>> entries = new ArrayList<>();
        // Newest added first; rows added in the same second are ordered by descending id so the
        // order is stable.
        String order = MediaStore.MediaColumns.DATE_ADDED + " DESC, " + MediaStore.MediaColumns._ID + " DESC";
        try (Cursor cursor = getContentResolver().query(collection, MEDIA_COLUMNS, selection, null, order)) {
            // The limit check comes before moveToNext, so with limit 2 and five rows the loop
            // stops after two, and limit 0 or a null cursor yields an empty list.
            while (cursor != null && entries.size() < limit && cursor.moveToNext()) {
                Map<String, Object> entry = new HashMap<>();
                // The content URI is the collection with the row id appended; for example, id 42
                // gives the collection URI followed by /42.
                entry.put("uri", ContentUris.withAppendedId(collection, cursor.getLong(0)).toString());
                entry.put("name", cursor.getString(1));
                entry.put("mimeType", cursor.getString(2));
                entry.put("size", cursor.getLong(3));
                entry.put("dateModified", cursor.getLong(4));
                entries.add(entry);
            }
        }
        return entries;
    }

    /** Copies what the URI names (content or file) into the cache and returns the copy's path, or null. */
    public String resolveFilePath(Uri uri) {
        ContentResolver resolver = getContentResolver();
        String name = null;
        // Only content URIs have a display name to query; a failed query is ignored and the name
        // falls back below.
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            try (Cursor cursor = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    name = cursor.getString(0);
                }
            } catch (RuntimeException ignored) {
            }
        }
        if (name == null) {
            // getName keeps only the last name part of the segment; with no path segment the name
            // is shared.
            name = uri.getLastPathSegment() != null ? new File(uri.getLastPathSegment()).getName() : "shared";
        }
        File dir = new File(getCacheDir(), "shared");
        // The nanoTime prefix keeps two shares with the same name apart, for example 123_photo.jpg
        // and 456_photo.jpg.
        File dest = new File(dir, System.nanoTime() + "_" + name);
        try (InputStream in = resolver.openInputStream(uri)) {
            // No stream or no cache folder gives null, and the folder is created only when it is
            // missing.
            if (in == null || (!dir.isDirectory() && !dir.mkdirs())) {
                return null;
            }
            try (OutputStream out = new FileOutputStream(dest)) {
                ByteStreamsKt.copyTo(in, out, ConstantsKt.DEFAULT_BUFFER_SIZE);
            }
            return dest.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            // A partial copy is deleted so no broken file stays in the cache, and the caller gets
            // null.
            dest.delete();
            return null;
        }
    }
}
