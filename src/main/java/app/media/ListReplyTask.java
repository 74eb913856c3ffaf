package app.media;

import com.localchat.app.local_chat.MainActivity;

import java.util.ArrayList;

/**
 * Posts resolved paths to the result. Both modes call success with the same list, which may be
 * empty.
 */
public final class ListReplyTask implements Runnable {
    public final int mode;
    public final C4.r_2 result;
    public final ArrayList<String> list;

    public ListReplyTask(C4.r_2 result, ArrayList<String> list, int i) {
        this.mode = i;
        this.result = result;
        this.list = list;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                int i = MainActivity.DEFAULT_FLAGS;
                result.success(list);
                break;
            }
            default: {
                int i = MainActivity.DEFAULT_FLAGS;
                result.success(list);
                break;
            }
        }
    }
}
