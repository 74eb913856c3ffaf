// Plain stand-in for CameraX SurfaceRequest (merged library code; called members only).
package y;

import android.util.Size;
import android.view.Surface;

import java.util.concurrent.Executor;

public abstract class r0_2 {
    public Size b;

    public abstract void a(Surface surface, Executor executor, Object resultListener);
}
