// Plain stand-in for an androidx fonts callback executor (merged library code; called members only).
package fonts;

import java.util.concurrent.Executor;

public abstract class CallbackExecutor implements Executor {
}
