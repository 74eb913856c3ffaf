package X3;

import io.flutter.plugin.common.MethodChannel;

/**
 * Answers the pending reply with null once the task it listens to has succeeded. kind tells which
 * call it answers: 1 request connection, 2 advertising, 3 accept or reject, 4 discovery.
 */
public final class NullReplier {
    public final MethodChannel.Result result;
    public final int kind;

    public NullReplier(MethodChannel.Result result, int kind) {
        this.result = result;
        this.kind = kind;
    }

    public final Object reply(Object value) {
        result.success(null);
        return null;
    }
}
