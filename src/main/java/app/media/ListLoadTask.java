/*
 * Queries one file category, capped at limit, on the calling thread and passes the list to an
 * ObjectReplyTask through runOnUiThread, so the Flutter result is answered on the UI thread.
 */
package app.media;

import com.localchat.app.local_chat.MainActivity;

import io.flutter.plugin.common.MethodChannel;

import java.util.List;

/**
 * Same query-then-post pattern as ListFetchTask: mode 0 all files, 1 images, others media files.
 * The reply tags are numbered differently from ListFetchTask.
 */
public final class ListLoadTask implements Runnable {
    public final int mode;
    public final MainActivity activity;
    public final int limit;
    public final MethodChannel.Result result;

    public ListLoadTask(MainActivity activity, int limit, MethodChannel.Result result, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.limit = limit;
        this.result = result;
    }

    @Override
    public final void run() {
        // An exception thrown by a query escapes run, and then no reply is posted.
        switch (mode) {
            case 1: {
                // Images reply with tag 0, all files with 2 and media files with 1.
                final List<?> images = activity.queryImages(limit);
                activity.runOnUiThread(new ObjectReplyTask(result, images, 0));
                break;
            }
            case 0: {
                final List<?> allFiles = activity.queryAllFiles(limit);
                activity.runOnUiThread(new ObjectReplyTask(result, allFiles, 2));
                break;
            }
            default: {
                final List<?> mediaFiles = activity.queryMediaFiles(limit);
                activity.runOnUiThread(new ObjectReplyTask(result, mediaFiles, 1));
                break;
            }
        }
    }
}
