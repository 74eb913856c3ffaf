// Plain stand-in for CameraX CameraXExecutors (merged library code; called members only).
package O2;

import java.util.concurrent.Executor;

public final class N0_2 {
    public static Executor a() {
        return Runnable::run;
    }
}
