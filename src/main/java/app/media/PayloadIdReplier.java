package app.media;

/**
 * Answers the pending result with the payload's id field as a decimal string.
 */
public final class PayloadIdReplier implements c5.l_2 {
    public final int kind;
    public final C4.r_2 result;
    public final T2.f_2 value;

    public PayloadIdReplier(C4.r_2 methodResult, T2.f_2 payload, int kind) {
        this.kind = kind;
        this.result = methodResult;
        this.value = payload;
    }

    @Override
    public final Object a(Object obj) {
        int kind = this.kind;
        Void ignored = (Void) obj;

        // Both kinds reply identically; kind only picks the branch.
        switch (kind) {
            case 0:
                String valueOf = String.valueOf(this.value.a);
                this.result.success(valueOf);
                break;
            default:
                String payloadId = String.valueOf(this.value.a);
                this.result.success(payloadId);
                break;
        }
        return R4.i_2.a;
    }
}
