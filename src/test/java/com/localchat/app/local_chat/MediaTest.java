package com.localchat.app.local_chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.provider.MediaStore;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MediaTest {
    private static final String MEDIA = "localchat/media";
    private MainActivity activity;
    private Dart dart;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        dart = new Dart(activity);
    }

    /** Lets the app and its worker threads run until the condition holds (at most about five seconds). */
    private void await(java.util.function.BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            dart.pump(10);
        }
    }

    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new java.util.HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private static String read(Object path) throws Exception {
        return new String(Files.readAllBytes(new File((String) path).toPath()), StandardCharsets.UTF_8);
    }

    private File appFile(String name) throws Exception {
        File file = new File(activity.getCacheDir(), name);
        Files.write(file.toPath(), ("contents of " + name).getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** Three files in the media store, oldest first: an image, a video, a document; then the names a listing gives. */
    private List<Object> listing(String method, int limit) throws Exception {
        StartMediaActions.addMediaFile("image", "a.jpg");
        StartMediaActions.addMediaFile("video", "b.mp4");
        StartMediaActions.addMediaFile("other", "c.pdf");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MainActivity.requiredMediaPermissions());
        return names(dart.call(MEDIA, method, map("limit", limit)));
    }

    private static List<Object> names(Object reply) {
        assertEquals("success", ((List<?>) reply).get(0));
        List<Object> names = new ArrayList<>();
        for (Object entry : (List<?>) ((List<?>) reply).get(1)) {
            names.add(((Map<?, ?>) entry).get("name"));
        }
        return names;
    }

    @Test
    public void copiesContentAndFileUrisIntoTheCache() throws Exception {
        Uri image = StartMediaActions.addMediaFile("image", "a.jpg");
        File file = appFile("b.txt");
        List<?> reply = (List<?>) dart.call(MEDIA, "copyFilesToCache",
                map("uris", Arrays.asList(image.toString(), Uri.fromFile(file).toString())));
        List<?> paths = (List<?>) reply.get(1);
        assertEquals(Arrays.asList("contents of a.jpg", "contents of b.txt"), Arrays.asList(read(paths.get(0)), read(paths.get(1))));
        assertTrue(((String) paths.get(0)).startsWith(activity.getCacheDir().getPath()));
        paths = (List<?>) ((List<?>) dart.call(MEDIA, "copyImagesToCache", map("uris", Arrays.asList(image.toString(), 7)))).get(1);
        assertEquals("contents of a.jpg", read(paths.get(0)));
        assertEquals(1, paths.size());
    }

    @Test
    public void copyWithoutUrisGivesEmptyListAndWithoutArgumentsAnError() {
        assertEquals(Arrays.asList("success", List.of()), dart.call(MEDIA, "copyFilesToCache", map("uris", List.of())));
        assertEquals(Arrays.asList("success", List.of()), dart.call(MEDIA, "copyImagesToCache", map()));
        assertEquals("media_bad_args", ((List<?>) dart.call(MEDIA, "copyFilesToCache", null)).get(1));
        assertEquals("media_bad_args", ((List<?>) dart.call(MEDIA, "copyImagesToCache", "x")).get(1));
    }

    @Test
    public void listRecentFilesGivesEveryKindNewestFirstUpToTheLimit() throws Exception {
        assertEquals(Arrays.asList("c.pdf", "b.mp4"), listing("listRecentFiles", 2));
    }

    @Test
    public void listRecentImagesGivesOnlyImages() throws Exception {
        assertEquals(List.of("a.jpg"), listing("listRecentImages", 10));
    }

    @Test
    public void listPhotoVideoFilesGivesPhotosAndVideos() throws Exception {
        assertEquals(Arrays.asList("b.mp4", "a.jpg"), listing("listPhotoVideoFiles", 10));
    }

    @Test
    public void listingWaitsForThePermissionAnswer() throws Exception {
        StartMediaActions.addMediaFile("other", "c.pdf");
        List<Object> replies = new ArrayList<>();
        dart.send(MEDIA, "listRecentImages", null, (method, reply) -> replies.add(reply));
        dart.pump(100);
        assertEquals(List.of(), replies);
        assertEquals("media_request_active", ((List<?>) dart.call(MEDIA, "listRecentImages", null)).get(1));
        StartMediaActions.answer(dart, new String[0], false);
        assertEquals("media_permission_denied", ((List<?>) replies.get(0)).get(1));

        dart.send(MEDIA, "listRecentFiles", null, (method, reply) -> replies.add(reply));
        StartMediaActions.answer(dart, new String[0], true);
        await(() -> replies.size() == 2);
        assertEquals(List.of("c.pdf"), names(replies.get(1)));
    }

    @Test
    public void callWindowStateAndPictureInPicture() {
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true);
        assertEquals(Arrays.asList("success", null),
                dart.call("localchat/call_window", "setCallWindowState", map("active", true, "video", true)));
        assertTrue(activity.autoEnterPip && activity.widePipAspect);
        assertEquals(Arrays.asList("success", true), dart.call("localchat/call_window", "enterFloatingCallWindow", null));
        assertTrue(activity.isInPictureInPictureMode());
        assertEquals("invalid_arguments", ((List<?>) dart.call("localchat/call_window", "setCallWindowState", null)).get(1));
    }

    @Test
    public void settingsScreensOpen() {
        assertEquals(Arrays.asList("success", true), dart.call("localchat/device_settings", "openLocationSettings", null));
        assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(Arrays.asList("success", true), dart.call("localchat/device_settings", "openAppSettings", null));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("package:com.localchat.app.local_chat", intent.getDataString());
    }

    @Test
    public void prepareLocalNetworkHoldsAMulticastLockOnceAllowed() {
        List<Object> replies = new ArrayList<>();
        dart.send("localchat/device_settings", "prepareLocalNetwork", null, (method, reply) -> replies.add(reply));
        assertEquals(map("prepared", false, "message", "A local network permission request is already active."),
                ((List<?>) dart.call("localchat/device_settings", "prepareLocalNetwork", null)).get(1));
        StartMediaActions.answer(dart, new String[0], true);
        assertEquals(true, ((Map<?, ?>) ((List<?>) replies.get(0)).get(1)).get("prepared"));
        WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        assertEquals(1, shadowOf(wifi).getActiveLockCount());
    }

    @Test
    public void prepareLocalNetworkRefusedReportsNotPrepared() {
        List<Object> replies = new ArrayList<>();
        dart.send("localchat/device_settings", "prepareLocalNetwork", null, (method, reply) -> replies.add(reply));
        StartMediaActions.answer(dart, new String[0], false);
        assertEquals(false, ((Map<?, ?>) ((List<?>) replies.get(0)).get(1)).get("prepared"));
    }

    @Test
    public void saveImageToLibraryPutsTheImageInTheMediaStore() throws Exception {
        StartMediaActions.mediaStore();
        File file = appFile("shot.png");
        List<?> reply = (List<?>) dart.call("localchat/media_save", "saveImageToLibrary",
                map("path", file.getPath(), "mimeType", "image/png"));
        Uri uri = Uri.parse((String) reply.get(1));
        try (Cursor cursor = activity.getContentResolver().query(uri, new String[] {MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.IS_PENDING}, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals(Arrays.asList("shot.png", "image/png", 0), Arrays.asList(cursor.getString(0), cursor.getString(1), cursor.getInt(2)));
        }
        try (java.io.InputStream in = activity.getContentResolver().openInputStream(uri)) {
            assertEquals("contents of shot.png", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void saveImageToLibraryRejectsMissingFiles() {
        assertEquals(Arrays.asList("error", "media_missing_file", "Image file does not exist.", "/no/such.jpg"),
                dart.call("localchat/media_save", "saveImageToLibrary", map("path", "/no/such.jpg")));
        assertEquals("media_bad_args", ((List<?>) dart.call("localchat/media_save", "saveImageToLibrary", map("path", " "))).get(1));
    }

    @Test
    public void shareLocalPathOpensAChooserOnAContentUri() throws Exception {
        File file = appFile("note.txt");
        assertEquals(Arrays.asList("success", true),
                dart.call("localchat/local_file_share", "shareLocalPath", map("path", file.getPath())));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("content://com.localchat.app.local_chat.provider/cache/note.txt"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void shareLocalPathRejectsMissingAndUnshareableFiles() throws Exception {
        assertEquals("local_file_missing", ((List<?>) dart.call("localchat/local_file_share", "shareLocalPath",
                map("path", "/no/such.txt"))).get(1));
        File outside = File.createTempFile("outside", ".txt");
        assertEquals("local_file_unshareable", ((List<?>) dart.call("localchat/local_file_share", "shareLocalPath",
                map("path", outside.getPath()))).get(1));
    }

    @Test
    public void incomingSharesReachTheEventChannelAsCachePaths() throws Exception {
        Uri image = StartMediaActions.addMediaFile("image", "a.jpg");
        Intent send = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, image);
        activity = Robolectric.buildActivity(MainActivity.class, send).setup().get();
        dart = new Dart(activity);
        dart.listen("localchat/share_intake/events");
        await(() -> dart.events("localchat/share_intake/events").size() == 1);
        List<?> event = (List<?>) dart.events("localchat/share_intake/events").get(0);
        assertEquals("contents of a.jpg", read(((List<?>) event.get(1)).get(0)));

        StartMediaActions.addMediaFile("video", "b.mp4");
        StartMediaActions.share(dart, new String[] {"a.jpg", "b.mp4"});
        await(() -> dart.events("localchat/share_intake/events").size() == 2);
        event = (List<?>) dart.events("localchat/share_intake/events").get(1);
        assertEquals(2, ((List<?>) event.get(1)).size());
        assertEquals("contents of b.mp4", read(((List<?>) event.get(1)).get(1)));
    }
}
