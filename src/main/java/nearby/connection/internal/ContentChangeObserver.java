/*
 * Reacts to content changes for one of three targets, fixed by the constructor used. Kind 0 marks
 * a ContentState as changed, kind 1 requeries a QueryCursorAdapter's cursor, and kind 2 refreshes
 * a ContentTracker. Kinds 1 and 2 also accept notifications caused by their own changes.
 */
package nearby.connection.internal;

import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;

import java.util.concurrent.atomic.AtomicBoolean;

import watch.ContentTracker;
import widget.ContentState;
import widget.QueryCursorAdapter;

public final class ContentChangeObserver extends ContentObserver {

    public final int kind;
    public final Object target;

    public ContentChangeObserver(ContentState state) {
        // No handler is given, so onChange runs on whatever thread delivers the notification.
        super((Handler) null);
        this.kind = 0;
        this.target = state;
    }

    @Override
    public boolean deliverSelfNotifications() {
        switch (kind) {
            case 1:
            case 2:
                return true;
            default:
                return super.deliverSelfNotifications();
        }
    }

    @Override
    public final void onChange(boolean z) {
        final int i = this.kind;
        if (i == 0) {
            ((AtomicBoolean) ((ContentState) this.target).changed).set(true);
        } else if (i == 1) {
            QueryCursorAdapter adapter = (QueryCursorAdapter) this.target;
            // The requery runs only when autoRequery is on and the cursor is open, and its boolean
            // result becomes dataValid.
            if (adapter.autoRequery) {
                Cursor cursor = adapter.cursor;
                if (cursor != null && !cursor.isClosed()) {
                    adapter.dataValid = adapter.cursor.requery();
                }
            }
        } else {
            ContentTracker tracker = (ContentTracker) this.target;
            super.onChange(z);
            if (tracker.subscription != null) {
                tracker.refresh();
            }
        }
    }

    public ContentChangeObserver(ContentTracker tracker, Handler handler) {
        super(handler);
        this.kind = 2;
        this.target = tracker;
    }

    public ContentChangeObserver(QueryCursorAdapter real) {
        // new Handler() binds to the calling thread's Looper, so this constructor needs a thread
        // that has one.
        super(new Handler());
        this.kind = 1;
        this.target = real;
    }
}
