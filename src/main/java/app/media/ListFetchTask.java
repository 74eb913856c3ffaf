/*
 * Runs one media query, capped at limit, on whatever thread calls run: mode 0 all files, 1 images,
 * any other value media files. The list goes back through runOnUiThread inside a ResultReplyTask,
 * so only the reply moves to the UI thread.
 */
package app.media;

import com.localchat.app.local_chat.MainActivity;

import io.flutter.plugin.common.MethodChannel;

import java.util.List;

public final class ListFetchTask implements Runnable {
    public final int mode;
    public final MainActivity activity;
    public final int limit;
    public final MethodChannel.Result result;

    public ListFetchTask(MainActivity activity, int limit, MethodChannel.Result result, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.limit = limit;
        this.result = result;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                final List<?> entries = activity.queryAllFiles(limit);
                // Reply tags follow the case order as 1, 0 and 2; they only label the reply,
                // because ResultReplyTask answers the same way for each.
                activity.runOnUiThread(new ResultReplyTask(result, entries, 1));
                break;
            }
            case 1: {
                final List<?> entries = activity.queryImages(limit);
                activity.runOnUiThread(new ResultReplyTask(result, entries, 0));
                break;
            }
            default: {
                final List<?> entries = activity.queryMediaFiles(limit);
                activity.runOnUiThread(new ResultReplyTask(result, entries, 2));
                break;
            }
        }
    }
}
