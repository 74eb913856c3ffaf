package app.media;

import com.localchat.app.local_chat.MainActivity;

import java.util.List;

/**
 * Answers the result on whatever thread runs it. All three modes call success with the same data,
 * so the tag changes nothing.
 */
public final class ResultReplyTask implements Runnable {
    public final int mode;
    public final D4.q_2 result;
    public final Object data;

    /**
     * A null list is passed through as success(null).
     */
    public ResultReplyTask(D4.q_2 result, List<?> list, int i) {
        this.mode = i;
        this.result = result;
        this.data = list;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                int i = MainActivity.DEFAULT_FLAGS;
                result.success(data);
                break;
            }
            case 1: {
                int i = MainActivity.DEFAULT_FLAGS;
                result.success(data);
                break;
            }
            default: {
                int i = MainActivity.DEFAULT_FLAGS;
                result.success(data);
                break;
            }
        }
    }
}
