/*
 * Resolves each Uri to a file path through MainActivity.resolveFilePath on the calling thread and
 * drops any that resolve to null. It then posts the collected paths to the UI thread as a
 * ListReplyTask. Both modes do the same work and differ only in the tag passed on.
 */
package app.media;

import android.net.Uri;

import com.localchat.app.local_chat.MainActivity;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;

public final class UriPathsTask implements Runnable {
    public final int mode;
    public final Object uris;
    public final MainActivity activity;
    public final MethodChannel.Result result;

    public UriPathsTask(List<? extends Uri> uris, MainActivity activity, MethodChannel.Result result, int mode) {
        this.mode = mode;
        // Stored as Object and cast back to Iterable in run; a null list there fails with
        // NullPointerException.
        this.uris = uris;
        this.activity = activity;
        this.result = result;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                final Iterable uris = (Iterable) this.uris;
                ArrayList<String> paths = new ArrayList<>();
                // Input order is kept, and an unresolvable Uri is skipped rather than sent as
                // null. Example: three URIs where the second does not resolve give two paths.
                for (Object uri : uris) {
                    final String path = activity.resolveFilePath((Uri) uri);
                    if (path != null) {
                        paths.add(path);
                    }
                }
                activity.runOnUiThread(new ListReplyTask(result, paths, 0));
                break;
            }
            default: {
                final Iterable uris = (Iterable) this.uris;
                ArrayList<String> paths = new ArrayList<>();
                for (Object uri : uris) {
                    final String path = activity.resolveFilePath((Uri) uri);
                    if (path != null) {
                        paths.add(path);
                    }
                }
                activity.runOnUiThread(new ListReplyTask(result, paths, 1));
                break;
            }
        }
    }
}
