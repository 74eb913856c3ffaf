/*
 * Host actions for the media part: permission answers, media-store files, incoming shares,
 * app-cache files and the picture-in-picture feature. MediaStoreHost is a ContentProvider backed
 * by an SQLite table whose rows point at files under the app's data directory. mediaStore()
 * installs it under MediaStore.AUTHORITY, once for each application. addMediaFile inserts a row,
 * writes the file through openFile, then records its size. share resolves names to URIs through
 * uriOf, and answer remembers the request it last answered in a static field.
 */
package com.localchat.app.local_chat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Host actions of the media part:
 *   grant [PERMISSION...] / deny [PERMISSION...]   the user answers: the named permissions (or those of the pending
 *       request) are granted or refused, and a pending request gets its answer as the system gives it
 *   media-file image|video|other NAME   a file appears in the device's media store
 *   share NAME|URI...                    another app shares media-store files (by name) or URIs with the app
 *   app-file NAME                        a file in the app's cache; scripts name it as target/app-files/NAME (a link)
 *   pip on|off                           the device has the picture-in-picture feature, or not
 */
public final class StartMediaActions {
    /**
     * The permission request already given its result; a later grant or deny with no newer request
     * only changes permission state and dispatches nothing.
     */
    private static ShadowActivity.PermissionsRequest answered;

    static void register(Map<String, Start.Action> actions) {
        actions.put("grant", (dart, args) -> answer(dart.activity, Arrays.copyOfRange(args, 1, args.length), true));
        actions.put("deny", (dart, args) -> answer(dart.activity, Arrays.copyOfRange(args, 1, args.length), false));
        actions.put("media-file", (dart, args) -> addMediaFile(args[1], args[2]));
        actions.put("share", (dart, args) -> share(dart, Arrays.copyOfRange(args, 1, args.length)));
        actions.put("pip", (dart, args) -> shadowOf(dart.activity.getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, args[1].equals("on")));
        // Writes "contents of NAME" into the cache and points target/app-files/NAME at it;
        // deleteIfExists comes first because createSymbolicLink fails when the link already
        // exists.
        actions.put("app-file", (dart, args) -> {
            File file = new File(dart.activity.getCacheDir(), args[1]);
            Files.write(file.toPath(), ("contents of " + args[1]).getBytes(StandardCharsets.UTF_8));
            Path link = Paths.get("target", "app-files", args[1]);
            Files.createDirectories(link.getParent());
            Files.deleteIfExists(link);
            Files.createSymbolicLink(link, file.toPath());
        });
    }

    /** Grants or refuses permissions, then answers the pending permission request (if any) with their state. */
    static void answer(MainActivity activity, String[] names, boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Compared by identity, so the same request object is answered at most once.
        boolean pending = request != null && request != answered;
        List<String> permissions = new ArrayList<>();
        for (String name : names) {
            // Short names get the platform prefix, e.g. CAMERA becomes android.permission.CAMERA;
            // a name with a dot is kept as given.
            permissions.add(name.contains(".") ? name : "android.permission." + name);
        }
        // With no names, the whole pending request is granted or refused; with no names and
        // nothing pending, the list is empty.
        if (permissions.isEmpty() && pending) {
            permissions.addAll(Arrays.asList(request.requestedPermissions));
        }
        String[] list = permissions.toArray(new String[0]);
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(list);
        } else {
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(list);
        }
        if (pending) {
            answered = request;
            // Results come from the permission state after the change, so requested permissions
            // not named here keep whatever state they had.
            int[] results = new int[request.requestedPermissions.length];
            for (int i = 0; i < results.length; i++) {
                results[i] = activity.checkSelfPermission(request.requestedPermissions[i]);
            }
            // The permission screen's result, handed to the activity the way the framework hands it on.
            Intent data = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
            // dispatchRequestPermissionsResult is not public, so reflection reaches it; it passes
            // the names and results on to the activity's permission callback.
            ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchRequestPermissionsResult",
                    ClassParameter.from(int.class, request.requestCode), ClassParameter.from(Intent.class, data));
        }
    }

    /** Puts a file of the given kind (image, video, other) into the media store; returns its content URI. */
    static Uri addMediaFile(String kind, String name) throws IOException {
        // Any kind other than image or video is stored as application/octet-stream in the
        // external/file collection.
        String mime = kind.equals("image") ? "image/jpeg" : kind.equals("video") ? "video/mp4" : "application/octet-stream";
        Uri collection = kind.equals("image") ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                : kind.equals("video") ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Files.getContentUri("external");
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        ContentProvider store = mediaStore();
        // insert also records the _data path, which openFile then opens for writing.
        Uri uri = store.insert(collection, values);
        byte[] content = ("contents of " + name).getBytes(StandardCharsets.UTF_8);
        try (OutputStream out = new ParcelFileDescriptor.AutoCloseOutputStream(store.openFile(uri, "w"))) {
            out.write(content);
        }
        // The size is set only after the content is written and equals its byte count, e.g. 20 for
        // "contents of a.jpg".
        values.clear();
        values.put(MediaStore.MediaColumns.SIZE, content.length);
        store.update(uri, values, null, null);
        return uri;
    }

    /** A SEND (one item) or SEND_MULTIPLE intent reaches the running activity. */
    static void share(Dart dart, String[] items) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (String item : items) {
            // An item containing a colon is parsed as a URI; anything else is looked up by display
            // name in the media store.
            uris.add(item.contains(":") ? Uri.parse(item) : MediaStoreHost.uriOf(item));
        }
        // One item gives SEND with a single EXTRA_STREAM. Two or more, or none, give SEND_MULTIPLE
        // with a list.
        Intent intent = new Intent(uris.size() == 1 ? Intent.ACTION_SEND : Intent.ACTION_SEND_MULTIPLE).setType("*/*");
        if (uris.size() == 1) {
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else {
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        // The intent goes straight to onNewIntent of the running activity; no new activity is
        // started.
        dart.activity.onNewIntent(intent);
    }

    /**
     * The device's media store, installed once for each application (the start does so when the run begins);
     * Robolectric's own one does not keep its collections apart.
     */
    static ContentProvider mediaStore() {
        // A new application object (another test in the same run) closes the old database and sets
        // up a fresh provider, so rows never carry over.
        if (MediaStoreHost.app != RuntimeEnvironment.getApplication()) {
            if (MediaStoreHost.instance != null) {
                MediaStoreHost.instance.db.close();
            }
            MediaStoreHost.app = RuntimeEnvironment.getApplication();
            MediaStoreHost.instance = Robolectric.setupContentProvider(MediaStoreHost.class, MediaStore.AUTHORITY);
        }
        return MediaStoreHost.instance;
    }

    /**
     * The media store for the host: rows in SQLite, each with its file under the app's data directory. Collections:
     * external/file (all), external/images/media and external/video/media, each with /ID for one row.
     */
    public static final class MediaStoreHost extends ContentProvider {
        static MediaStoreHost instance;
        static Object app;
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path gives an in-memory database, which is gone once it is closed.
            db = SQLiteDatabase.create(null);
            // One table holds all collections; media_type tells them apart.
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _display_name TEXT, mime_type TEXT,"
                    + " media_type INTEGER, _size INTEGER DEFAULT 0, date_added INTEGER, date_modified INTEGER,"
                    + " relative_path TEXT, is_pending INTEGER DEFAULT 0, _data TEXT)");
            return true;
        }

        private static int mediaType(Uri uri, String mime) {
            // Segment 1 names the collection: external/images/media gives "images" and type 1,
            // external/video/media gives "video" and type 3. For external/file the MIME type
            // decides, e.g. "image/jpeg" gives 1; a null MIME becomes "null" and gives 0.
            String collection = uri.getPathSegments().get(1);
            String kind = collection.equals("file") ? String.valueOf(mime) : collection;
            return kind.startsWith("image") ? 1 : kind.startsWith("video") ? 3 : 0;
        }

        /** The rows a URI names, within the selection; the row id goes first among the arguments. */
        private static String where(Uri uri, String selection, String[] selectionArgs, List<String> args) {
            List<String> parts = new ArrayList<>();
            // Image and video collections see only rows of their own type; external/file sees
            // every row.
            if (!uri.getPathSegments().get(1).equals("file")) {
                parts.add("media_type = " + mediaType(uri, null));
            }
            // external/file/7 ends in digits and selects row 7; external/images/media does not, so
            // no id is added.
            if (uri.getLastPathSegment().matches("\\d+")) {
                parts.add("_id = ?");
                args.add(uri.getLastPathSegment());
            }
            if (selection != null) {
                parts.add("(" + selection + ")");
                args.addAll(selectionArgs == null ? List.of() : Arrays.asList(selectionArgs));
            }
            // A null clause makes SQLite take every row of the table.
            return parts.isEmpty() ? null : String.join(" AND ", parts);
        }

        static Uri uriOf(String name) {
            Uri all = MediaStore.Files.getContentUri("external");
            try (Cursor cursor = mediaStore().query(all, new String[] {"_id"}, "_display_name = ?", new String[] {name}, null)) {
                cursor.moveToFirst();
                return ContentUris.withAppendedId(all, cursor.getLong(0));
            }
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            List<String> args = new ArrayList<>();
            String where = where(uri, selection, selectionArgs, args);
            return db.query("files", projection, where, args.toArray(new String[0]), null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            ContentValues row = new ContentValues(values);
            // Dates are in seconds; media_type is derived from the collection and the MIME type
            // given.
            long now = System.currentTimeMillis() / 1000;
            row.put("media_type", mediaType(uri, values.getAsString(MediaStore.MediaColumns.MIME_TYPE)));
            row.put("date_added", now);
            row.put("date_modified", now);
            // The row id is known only after the insert, so the _data path, media-store/ID/NAME,
            // is written by a second update. The id directory keeps files with the same name
            // apart.
            long id = db.insert("files", null, row);
            File dir = new File(getContext().getDataDir(), "media-store/" + id);
            dir.mkdirs();
            row.clear();
            row.put("_data", new File(dir, values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME)).getPath());
            db.update("files", row, "_id = " + id, null);
            // The returned URI keeps the collection it was inserted into, e.g.
            // external/images/media/4.
            return ContentUris.withAppendedId(uri, id);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            List<String> args = new ArrayList<>();
            return db.update("files", values, where(uri, selection, selectionArgs, args), args.toArray(new String[0]));
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            List<String> args = new ArrayList<>();
            return db.delete("files", where(uri, selection, selectionArgs, args), args.toArray(new String[0]));
        }

        @Override
        public String getType(Uri uri) {
            // Gives the MIME type of the first matching row, or null when no row matches.
            try (Cursor cursor = query(uri, new String[] {"mime_type"}, null, null, null)) {
                return cursor.moveToFirst() ? cursor.getString(0) : null;
            }
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // A URI with no matching row gives FileNotFoundException. The mode string is parsed
            // the usual way, so "w" opens the file write-only, creating or truncating it.
            try (Cursor cursor = query(uri, new String[] {"_data"}, null, null, null)) {
                if (!cursor.moveToFirst()) {
                    throw new FileNotFoundException(uri.toString());
                }
                return ParcelFileDescriptor.open(new File(cursor.getString(0)), ParcelFileDescriptor.parseMode(mode));
            }
        }
    }
}
