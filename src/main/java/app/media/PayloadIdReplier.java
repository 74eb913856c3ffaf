/*
 * Kotlin one-argument callback that answers a Flutter call with a payload's id as a decimal
 * string; both kinds send the identical reply.
 */
package app.media;

import app.payload.Payload;

import io.flutter.plugin.common.MethodChannel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class PayloadIdReplier implements Function1 {
    public final int kind;
    public final MethodChannel.Result result;
    public final Payload payload;

    public PayloadIdReplier(MethodChannel.Result result, Payload payload, int kind) {
        this.kind = kind;
        this.result = result;
        this.payload = payload;
    }

    @Override
    public final Object invoke(Object obj) {
        // The argument is cast to Void and then unused; a non-Void argument would fail this cast.
        Void ignored = (Void) obj;

        switch (kind) {
            case 0:
                this.result.success(String.valueOf(this.payload.id));
                break;
            default:
                this.result.success(String.valueOf(this.payload.id));
                break;
        }
        return Unit.INSTANCE;
    }
}
