package app.media;

import io.flutter.plugin.common.MethodChannel;

import java.util.List;

/**
 * Delivers the queried data to the result. Every mode calls success with the same data, so the tag
 * only labels the caller.
 */
public final class ObjectReplyTask implements Runnable {
    public final int mode;
    public final MethodChannel.Result result;
    public final Object data;

    public ObjectReplyTask(MethodChannel.Result result, List<?> data, int mode) {
        this.mode = mode;
        this.result = result;
        this.data = data;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                result.success(data);
                break;
            }
            case 1: {
                result.success(data);
                break;
            }
            default: {
                result.success(data);
                break;
            }
        }
    }
}
