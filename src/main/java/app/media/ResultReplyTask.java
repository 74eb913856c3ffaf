/*
 * Answers a Flutter result with the queried list when run is posted to the UI thread; every branch
 * calls success the same way, so mode only records which query produced the data.
 */
package app.media;

import io.flutter.plugin.common.MethodChannel;

import java.util.List;

public final class ResultReplyTask implements Runnable {
    public final int mode;
    public final MethodChannel.Result result;
    public final Object data;

    /**
     * A null data is passed through as success(null).
     */
    public ResultReplyTask(MethodChannel.Result result, List<?> data, int mode) {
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
