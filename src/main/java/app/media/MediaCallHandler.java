/*
 * Answers Flutter method-channel calls for one of five groups, picked by the mode fixed at
 * construction: media listing and URI copying, the call window's picture-in-picture state,
 * settings and local-network setup, saving an image to the photo library, and sharing a local
 * file. Each branch answers the Result directly, hands it to a new background Thread or a
 * MainActivity helper, or parks it in a MainActivity field while a runtime permission prompt is
 * shown. Because a parked Result sits in a single field per request kind, only one such request
 * per kind can wait at a time. Unknown method names get notImplemented.
 */
package app.media;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.localchat.app.local_chat.MainActivity;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

public final class MediaCallHandler implements MethodChannel.MethodCallHandler {

    /**
     * Chooses the branch of onMethodCall; 0 to 3 select their own method groups and every other
     * value falls to the shareLocalPath branch.
     */
    public final int mode;
    /**
     * Supplies permission checks, the pending-result fields and the helper methods that the
     * branches delegate to.
     */
    public final MainActivity activity;

    public MediaCallHandler(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // Both locals start fresh on every call; opened turns true only when a settings screen
        // starts, and extension stays null unless the shared file has a non-blank suffix.
        boolean opened = false;
        String extension = null;
        switch (mode) {
            case 0: {
                Object arguments = call.arguments;
                String method = call.method;
                if (method == null) {
                    result.notImplemented();
                    return;
                }
                // Dispatch compares String.hashCode first and then confirms with equals, so a name
                // whose hash matches but whose text differs still falls through to notImplemented
                // below.
                int hashCode = method.hashCode();
                // Default permission for listRecentImages; it is replaced by READ_MEDIA_IMAGES on
                // Android 13 (API 33) and later.
                String permission = "android.permission.READ_EXTERNAL_STORAGE";
                // One empty list serves both as the fallback when no uris list is given and as the
                // success value when nothing was parsed.
                List emptyList = CollectionsKt.emptyList();
                if (hashCode != -656126863) {
                    if (hashCode != 391597406) {
                        if (hashCode != 943703568) {
                            if (hashCode != 1071151973) {
                                if (hashCode == 1441884858 && method.equals("copyImagesToCache")) {
                                    // Arguments must be a map; anything else, including null, is
                                    // an argument error rather than an empty result.
                                    Map map = arguments instanceof Map ? (Map) arguments : null;
                                    if (map == null) {
                                        result.error("media_bad_args", "Image URIs are required.", null);
                                        return;
                                    }
                                    Object urisArg = map.get("uris");
                                    List list = urisArg instanceof List ? (List) urisArg : null;
                                    List uris = emptyList;
                                    if (list != null) {
                                        ArrayList parsed = new ArrayList();
                                        // Non-string entries are skipped, so ["a", 5, null] yields
                                        // one Uri and the call still goes ahead.
                                        for (Object item : list) {
                                            String uriString = item instanceof String ? (String) item : null;
                                            Uri uri = uriString != null ? Uri.parse(uriString) : null;
                                            if (uri != null) {
                                                parsed.add(uri);
                                            }
                                        }
                                        uris = parsed;
                                    }
                                    // An empty or absent list is answered with an empty list at
                                    // once, without starting a thread.
                                    if (uris.isEmpty()) {
                                        result.success(emptyList);
                                        return;
                                    }
                                    // The copy runs on a new thread and result is handed to the
                                    // task, so nothing answers it on this thread; flag 1 here
                                    // against 0 in copyFilesToCache is the only difference between
                                    // the two methods.
                                    new Thread(new UriPathsTask(uris, activity, result, 1)).start();
                                    return;
                                }
                            } else if (method.equals("copyFilesToCache")) {
                                // Same parsing as copyImagesToCache; only the error text and the
                                // flag passed to UriPathsTask differ.
                                Map map = arguments instanceof Map ? (Map) arguments : null;
                                if (map == null) {
                                    result.error("media_bad_args", "File URIs are required.", null);
                                    return;
                                }
                                Object urisArg = map.get("uris");
                                List list = urisArg instanceof List ? (List) urisArg : null;
                                List uris = emptyList;
                                if (list != null) {
                                    ArrayList parsed = new ArrayList();
                                    for (Object item : list) {
                                        String uriString = item instanceof String ? (String) item : null;
                                        Uri uri = uriString != null ? Uri.parse(uriString) : null;
                                        if (uri != null) {
                                            parsed.add(uri);
                                        }
                                    }
                                    uris = parsed;
                                }
                                if (uris.isEmpty()) {
                                    result.success(emptyList);
                                    return;
                                }
                                new Thread(new UriPathsTask(uris, activity, result, 0)).start();
                                return;
                            }
                        } else if (method.equals("listPhotoVideoFiles")) {
                            Map map = arguments instanceof Map ? (Map) arguments : null;
                            Number limitValue = null;
                            if (map != null) {
                                Object limitArg = map.get("limit");
                                limitValue = limitArg instanceof Number ? (Number) limitArg : null;
                            }
                            // A missing or non-numeric limit means 100000; values are clamped to
                            // 1..100000, so 0 becomes 1 and 2.9 becomes 2 through intValue.
                            int limit = RangesKt.coerceIn(limitValue != null ? limitValue.intValue() : 100000, 1, 100000);
                            // Android 13 splits storage reads into per-media permissions, so both
                            // images and video are needed there; older versions use the single
                            // storage permission.
                            String[] permissions = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? new String[]{"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO"} : new String[]{"android.permission.READ_EXTERNAL_STORAGE"});
                            ArrayList missing = new ArrayList();
                            for (String candidate : permissions) {
                                // Only permissions not granted are requested.
                                if (activity.checkSelfPermission(candidate) != PackageManager.PERMISSION_GRANTED) {
                                    missing.add(candidate);
                                }
                            }
                            if (!missing.isEmpty()) {
                                // Only one parked backup request may exist; a second caller while
                                // the field is set gets an error instead of overwriting the first
                                // Result.
                                if (activity.pendingBackupResult != null) {
                                    result.error("media_request_active", "A media backup request is already active.", null);
                                    return;
                                }
                                // The Result is not answered here: it and the clamped limit are
                                // kept on the activity, and the request code identifies this kind
                                // of request in the permission outcome.
                                activity.pendingBackupResult = result;
                                activity.pendingBackupLimit = limit;
                                activity.requestPermissions((String[]) missing.toArray(new String[0]), activity.backupPermissionRequestCode);
                                return;
                            }
                            // All permissions are already granted, so listing starts at once with
                            // flag 2, unlike the 0 and 1 used by the other two listings.
                            new Thread(new ListLoadTask(activity, limit, result, 2)).start();
                            return;
                        }
                    } else if (method.equals("listRecentFiles")) {
                        Map map = arguments instanceof Map ? (Map) arguments : null;
                        Number limitValue = null;
                        if (map != null) {
                            Object limitArg = map.get("limit");
                            limitValue = limitArg instanceof Number ? (Number) limitArg : null;
                        }
                        // Default 500, clamped to 1..1000, so a requested 5000 becomes 1000 and -3
                        // becomes 1.
                        int limit = RangesKt.coerceIn(limitValue != null ? limitValue.intValue() : 500, 1, 1000);
                        ArrayList missing = new ArrayList();
                        // The permission set comes from MainActivity.requiredMediaPermissions;
                        // only those not yet granted are requested.
                        for (String candidate : MainActivity.requiredMediaPermissions()) {
                            if (activity.checkSelfPermission(candidate) != PackageManager.PERMISSION_GRANTED) {
                                missing.add(candidate);
                            }
                        }
                        if (!missing.isEmpty()) {
                            // Uses pendingFileResult, separate from the photo and backup fields,
                            // so each kind of listing can wait on its own.
                            if (activity.pendingFileResult != null) {
                                result.error("media_request_active", "A file library request is already active.", null);
                                return;
                            }
                            activity.pendingFileResult = result;
                            activity.pendingFileLimit = limit;
                            activity.requestPermissions((String[]) missing.toArray(new String[0]), activity.filePermissionRequestCode);
                            return;
                        }
                        new Thread(new ListLoadTask(activity, limit, result, 0)).start();
                        return;
                    }
                } else if (method.equals("listRecentImages")) {
                    Map map = arguments instanceof Map ? (Map) arguments : null;
                    Number limitValue = null;
                    if (map != null) {
                        Object limitArg = map.get("limit");
                        limitValue = limitArg instanceof Number ? (Number) limitArg : null;
                    }
                    // Same default and range as listRecentFiles.
                    int limit = RangesKt.coerceIn(limitValue != null ? limitValue.intValue() : 500, 1, 1000);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        permission = "android.permission.READ_MEDIA_IMAGES";
                    }
                    // Only one permission is checked and requested here, unlike the other
                    // listings, which collect a list of missing ones.
                    if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                        if (activity.pendingPhotoResult != null) {
                            result.error("media_request_active", "A photo library request is already active.", null);
                            return;
                        }
                        activity.pendingPhotoResult = result;
                        activity.pendingPhotoLimit = limit;
                        activity.requestPermissions(new String[]{permission}, activity.mediaPermissionRequestCode);
                        return;
                    }
                    new Thread(new ListLoadTask(activity, limit, result, 1)).start();
                    return;
                }
                result.notImplemented();
                return;
            }
            case 1: {
                String method = call.method;
                // Intrinsics.areEqual tolerates a null method name, which simply ends in
                // notImplemented.
                if (Intrinsics.areEqual(method, "setCallWindowState")) {
                    Object arguments = call.arguments;
                    Map map = arguments instanceof Map ? (Map) arguments : null;
                    if (map == null) {
                        result.error("invalid_arguments", "Expected call window state arguments.", null);
                    } else {
                        // Only a real Boolean true sets a flag; a missing key, null or the string
                        // "true" clears it.
                        activity.autoEnterPip = Intrinsics.areEqual(map.get("active"), Boolean.TRUE);
                        activity.widePipAspect = Intrinsics.areEqual(map.get("video"), Boolean.TRUE);
                        // Picture-in-picture params exist only from Android 8 (API 26) and only on
                        // devices that declare the feature; elsewhere the flags are stored but
                        // nothing is pushed.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && activity.getPackageManager().hasSystemFeature("android.software.picture_in_picture")) {
                            try {
                                // An IllegalStateException from setPictureInPictureParams is
                                // swallowed, so the call still reports success.
                                activity.setPictureInPictureParams(activity.buildPictureInPictureParams());
                            } catch (IllegalStateException ignored) {
                            }
                        }
                        result.success(null);
                    }
                } else if (Intrinsics.areEqual(method, "enterFloatingCallWindow")) {
                    // The Boolean from tryEnterPictureInPicture is passed through unchanged as the
                    // reply.
                    Boolean entered = activity.tryEnterPictureInPicture();
                    result.success(entered);
                } else {
                    result.notImplemented();
                }
                return;
            }
            case 2: {
                String method = call.method;
                if (method != null) {
                    switch (method.hashCode()) {
                        case -821636766:
                            if (method.equals("openLocationSettings")) {
                                Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // A device without this settings screen throws
                                // ActivityNotFoundException, which is reported as false, not as an
                                // error.
                                try {
                                    activity.startActivity(intent);
                                    opened = true;
                                } catch (ActivityNotFoundException ignored) {
                                }
                                result.success(opened);
                                return;
                            }
                            break;
                        case -482082070:
                            if (method.equals("prepareLocalNetwork")) {
                                // NEARBY_WIFI_DEVICES exists only on Android 13 and later, so
                                // older versions go straight to discovery;
                                // prepareMulticastDiscovery then receives the Result.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || activity.checkSelfPermission("android.permission.NEARBY_WIFI_DEVICES") == PackageManager.PERMISSION_GRANTED) {
                                    activity.prepareMulticastDiscovery(result);
                                    return;
                                } else if (activity.pendingNearbyResult != null) {
                                    // A second request while one is parked is answered with
                                    // success carrying prepared=false and a message, not with an
                                    // error as the media requests do.
                                    Map response = MapsKt.mapOf(new Pair[]{new Pair("prepared", Boolean.FALSE), new Pair("message", "A local network permission request is already active.")});
                                    result.success(response);
                                    return;
                                } else {
                                    // The Result waits in pendingNearbyResult; nothing answers it
                                    // on this path.
                                    activity.pendingNearbyResult = result;
                                    activity.requestPermissions(new String[]{"android.permission.NEARBY_WIFI_DEVICES"}, activity.nearbyWifiRequestCode);
                                    return;
                                }
                            }
                            break;
                        case 347240634:
                            if (method.equals("openAppSettings")) {
                                // The package: URI built from this app's own package name opens
                                // its details page.
                                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", activity.getPackageName(), null));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                try {
                                    activity.startActivity(intent);
                                    opened = true;
                                } catch (ActivityNotFoundException ignored) {
                                }
                                // Reports true only when startActivity returned normally.
                                result.success(opened);
                                return;
                            }
                            break;
                    }
                }
                result.notImplemented();
                return;
            }
            case 3: {
                if (Intrinsics.areEqual(call.method, "saveImageToLibrary")) {
                    Object arguments = call.arguments;
                    Map map = arguments instanceof Map ? (Map) arguments : null;
                    if (map == null) {
                        result.error("media_bad_args", "Image path is required.", null);
                    } else {
                        Object pathArg = map.get("path");
                        String path = pathArg instanceof String ? (String) pathArg : null;
                        // Missing and whitespace-only paths get the same error as a missing map.
                        if (path == null || StringsKt.isBlank(path)) {
                            result.error("media_bad_args", "Image path is required.", null);
                        } else {
                            File file = new File(path);
                            // exists() also accepts a directory, so only a path with nothing at it
                            // is rejected here.
                            if (!file.exists()) {
                                result.error("media_missing_file", "Image file does not exist.", path);
                            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && activity.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                                result.error("media_permission_denied", "Storage permission is required to save images on this Android version.", null);
                            } else {
                                Object displayNameArg = map.get("displayName");
                                String displayName = displayNameArg instanceof String ? (String) displayNameArg : null;
                                // A blank or absent displayName falls back to the file name, so "
                                // " for /x/a.png gives a.png.
                                if (displayName != null) {
                                    if (StringsKt.isBlank(displayName)) {
                                        displayName = null;
                                    }
                                    if (displayName == null) {
                                        displayName = file.getName();
                                    }
                                } else {
                                    displayName = file.getName();
                                }
                                Object mimeTypeArg = map.get("mimeType");
                                String mimeType = mimeTypeArg instanceof String ? (String) mimeTypeArg : null;
                                if (mimeType != null) {
                                    if (StringsKt.isBlank(mimeType)) {
                                        mimeType = null;
                                    }
                                    if (mimeType == null) {
                                        mimeType = "image/*";
                                    }
                                } else {
                                    mimeType = "image/*";
                                }
                                try {
                                    // Android 10 and later use saveImageToGallery, older versions
                                    // copyToPicturesFolder; both receive result.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                        activity.saveImageToGallery(file, displayName, mimeType, result);
                                    } else {
                                        activity.copyToPicturesFolder(file, displayName, mimeType, result);
                                    }
                                } catch (Throwable th) {
                                    // Any Throwable raised while starting the save becomes
                                    // media_save_failed with its message, which may be null.
                                    result.error("media_save_failed", th.getMessage(), null);
                                }
                            }
                        }
                    }
                } else {
                    result.notImplemented();
                }
                return;
            }
            default: {
                if (Intrinsics.areEqual(call.method, "shareLocalPath")) {
                    Object arguments = call.arguments;
                    Map map = arguments instanceof Map ? (Map) arguments : null;
                    // A non-map argument is not rejected on its own here; it yields a null path
                    // and the same bad-args error.
                    Object pathArg = map != null ? map.get("path") : null;
                    String path = pathArg instanceof String ? (String) pathArg : null;
                    if (path == null || StringsKt.isBlank(path)) {
                        result.error("local_file_bad_args", "Local file path is required.", null);
                    } else {
                        File file = new File(path);
                        // isFile rejects directories as well as missing paths.
                        if (!file.isFile()) {
                            result.error("local_file_missing", "Local file does not exist.", path);
                        } else {
                            Uri contentUri;
                            try {
                                // The authority is the package name plus .provider; FileProvider
                                // throws IllegalArgumentException for a file outside its
                                // configured roots, reported with the path as details.
                                contentUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
                            } catch (IllegalArgumentException e) {
                                result.error("local_file_unshareable", e.getMessage(), path);
                                return;
                            }
                            String name = file.getName();
                            int lastDotIndex = StringsKt.lastIndexOf(name, '.', StringsKt.getLastIndex(name), false);
                            String suffix = lastDotIndex == -1 ? "" : name.substring(lastDotIndex + 1, name.length());
                            String lowerSuffix = suffix.toLowerCase(Locale.ROOT);
                            if (!StringsKt.isBlank(lowerSuffix)) {
                                extension = lowerSuffix;
                            }
                            String mimeType = "*/*";
                            if (extension != null) {
                                String mimeTypeFromExtension = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                                if (mimeTypeFromExtension != null) {
                                    mimeType = mimeTypeFromExtension;
                                }
                            }
                            Intent sendIntent = new Intent("android.intent.action.SEND");
                            sendIntent.setType(mimeType);
                            // EXTRA_STREAM carries the content URI that the receiving app reads.
                            sendIntent.putExtra("android.intent.extra.STREAM", contentUri);
                            // ClipData carries the URI so that FLAG_GRANT_READ_URI_PERMISSION applies to it.
                            sendIntent.setClipData(ClipData.newUri(activity.getContentResolver(), file.getName(), contentUri));
                            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            // Grant read access to every app that can receive the share
                            for (ResolveInfo resolveInfo : activity.getPackageManager().queryIntentActivities(sendIntent, PackageManager.MATCH_DEFAULT_ONLY)) {
                                activity.grantUriPermission(resolveInfo.activityInfo.packageName, contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            }
                            Intent chooser = Intent.createChooser(sendIntent, file.getName());
                            // The chooser is titled with the file name and carries the grant flag
                            // as well.
                            chooser.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            Boolean shared;
                            try {
                                // True means the chooser started, not that a target app received
                                // the file; with no handler at all the reply is false.
                                activity.startActivity(chooser);
                                shared = Boolean.TRUE;
                            } catch (ActivityNotFoundException ignored) {
                                shared = Boolean.FALSE;
                            }
                            result.success(shared);
                        }
                    }
                } else {
                    result.notImplemented();
                }
                return;
            }
        }
    }
}
