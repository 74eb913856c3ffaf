/*
 * Resolves shared URIs to file paths and delivers them in two stages: mode 0 turns each Uri into a
 * path through activity.resolveFilePath, drops nulls, and posts a mode 1 task to the UI thread.
 * Mode 1 sends the paths to the event sink, or queues them when none is attached. Constructor
 * argument order picks the mode.
 */
package app.media;

import android.net.Uri;

import com.localchat.app.local_chat.MainActivity;

import io.flutter.plugin.common.EventChannel;

import java.util.ArrayList;

public final class UriListTask implements Runnable {

    public final int mode;
    public final ArrayList items;
    public final MainActivity activity;

    // Mode 0: resolves the URIs to file paths, then posts them back on the UI thread
    public UriListTask(ArrayList items, MainActivity activity) {
        this.mode = 0;
        this.items = items;
        this.activity = activity;
    }

    // Mode 1: delivers the paths to the event sink, or queues them until one is attached
    public UriListTask(MainActivity activity, ArrayList items) {
        this.mode = 1;
        this.activity = activity;
        this.items = items;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                ArrayList paths = new ArrayList();
                for (Object item : items) {
                    // Items must all be Uri values, or this cast throws.
                    Uri uri = (Uri) item;
                    String path = activity.resolveFilePath(uri);
                    if (path != null) {
                        paths.add(path);
                    }
                }
                // The (activity, items) constructor builds the mode 1 task.
                activity.runOnUiThread(new UriListTask(activity, paths));
                return;
            default:
                // An empty list is neither sent nor queued.
                if (!items.isEmpty()) {
                    EventChannel.EventSink eventSink = activity.eventSink;
                    if (eventSink == null) {
                        activity.pendingShareUris.addAll(items);
                        return;
                    } else {
                        eventSink.success(items);
                        return;
                    }
                }
                return;
        }
    }
}
