/*
 * Answers a Flutter result with a list of paths when run is posted; both branches send the same
 * list, so mode only labels the caller.
 */
package app.media;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;

public final class ListReplyTask implements Runnable {
    public final int mode;
    public final MethodChannel.Result result;
    public final ArrayList<String> list;

    /**
     * The list reference is kept as given, so changes made to it before run executes appear in the
     * reply.
     */
    public ListReplyTask(MethodChannel.Result result, ArrayList<String> list, int mode) {
        this.mode = mode;
        this.result = result;
        this.list = list;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                result.success(list);
                break;
            }
            default: {
                result.success(list);
                break;
            }
        }
    }
}
