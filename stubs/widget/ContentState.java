// Stand-in for the Play services Gservices cache state: set when the watched content changed.
package widget;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ContentState {
    public final Object changed = new AtomicBoolean();
}
