/*
 * Answers a Flutter result when a media scan finishes. It prefers the content URI, then the path
 * the scanner reported, then the absolute path of the file that was scanned.
 */
package app.media;

import android.media.MediaScannerConnection;
import android.net.Uri;

import io.flutter.plugin.common.MethodChannel;

import java.io.File;

public final class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
    public final MethodChannel.Result result;
    public final File file;

    public MediaScanListener(MethodChannel.Result result, File file) {
        this.result = result;
        this.file = file;
    }

    @Override
    public final void onScanCompleted(final String path, final Uri uri) {
        String reply;
        // The empty branch keeps reply as assigned inside the condition.
        if (uri != null && (reply = uri.toString()) != null) {
        } else if (path == null) {
            // The original file is used only when the scanner gave neither a URI nor a path, so
            // the reply is never null.
            reply = file.getAbsolutePath();
        } else {
            reply = path;
        }
        result.success(reply);
    }
}
