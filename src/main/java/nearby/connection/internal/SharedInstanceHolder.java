/*
 * Exposes one process-wide ContentState, reusing the one in SharedStateHolder if it was set
 * earlier.
 */
package nearby.connection.internal;

import android.net.Uri;

import widget.ContentState;

public abstract class SharedInstanceHolder {
    public static final ContentState instance;

    // Creates the shared state on first use and publishes it.
    static {
        // Reading contentUri forces ApiClient to initialize before the shared state is set up.
        Uri broadcast = ApiClient.contentUri;
        Class<SharedStateHolder> cls = SharedStateHolder.class;
        ContentState current;
        // Both checks and the read run under SharedStateHolder's class lock, which the nested
        // block takes again reentrantly.
        synchronized (cls) {
            if (SharedStateHolder.state == null) {
                ContentState created = new ContentState();
                synchronized (cls) {
                    if (SharedStateHolder.state != null) {
                        throw new IllegalStateException("init() already called");
                    }
                    SharedStateHolder.state = created;
                }
            }
            current = SharedStateHolder.state;
        }
        instance = current;
    }
}
