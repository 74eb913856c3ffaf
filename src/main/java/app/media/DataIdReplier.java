/*
 * Completes a method call with the numeric id of one transfer Data object, turned into a decimal
 * string, once the task it listens to succeeds. The success value is cast to Void and otherwise
 * ignored, so the reply depends only on the Data object given to the constructor.
 */
package app.media;

import com.huawei.hms.nearby.transfer.Data;

import io.flutter.plugin.common.MethodChannel;

import tasks.OnSuccessListener;

/**
 * Answers the pending result with the transfer data's id as a decimal string; both kinds reply
 * identically.
 */
public final class DataIdReplier implements OnSuccessListener {
    public final int kind;
    public final MethodChannel.Result result;
    public final Data data;

    public DataIdReplier(MethodChannel.Result result, Data data, int kind) {
        this.kind = kind;
        this.result = result;
        this.data = data;
    }

    @Override
    public final void onSuccess(Object obj) {
        Void ignored = (Void) obj;
        switch (kind) {
            case 0:
                this.result.success(String.valueOf(this.data.getId()));
                break;
            default:
                this.result.success(String.valueOf(this.data.getId()));
                break;
        }
    }
}
