// Plain stand-in for CameraX DualSurfaceProcessor (merged library code; called members only).
package app.localchat.net;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class SafeProcessor {
    public final AtomicBoolean released = new AtomicBoolean();

    public abstract void executeSafely(Runnable task, Runnable onFailure);
}
