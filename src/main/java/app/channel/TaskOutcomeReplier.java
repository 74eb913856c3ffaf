package app.channel;

import app.tasks.FailureListener;

import io.flutter.plugin.common.MethodChannel;

import tasks.OnFailureListener;
import tasks.OnSuccessListener;

/**
 * Forwards a task's outcome to a method reply. kind picks the error code: Play services nearby
 * 1 request connection, 2 advertising, 3 accept or reject, 4 discovery, 5 send bytes, 6 send file;
 * vendor nearby 7/8 discovery, 9/10 advertising, 11/12 accept or reject, 13/14 request connection,
 * 15 send bytes, 16 send file. The vendor success kinds (7, 9, 11, 13) reply success(null).
 */
public final class TaskOutcomeReplier implements FailureListener, OnSuccessListener, OnFailureListener {
    public final MethodChannel.Result result;
    public final int kind;

    public TaskOutcomeReplier(MethodChannel.Result result, int kind) {
        this.result = result;
        this.kind = kind;
    }

    @Override
    public void onSuccess(Object ignored) {
        result.success(null);
    }

    @Override
    public void onFailure(Exception e) {
        String code;
        switch (kind) {
            case 1:
                code = "nearby_connection_failed";
                break;
            case 2:
                code = "nearby_advertise_failed";
                break;
            case 3:
                code = "nearby_accept_failed";
                break;
            case 4:
                code = "nearby_discovery_failed";
                break;
            case 5:
                code = "nearby_send_failed";
                break;
            case 8:
                code = "huawei_nearby_discovery_failed";
                break;
            case 10:
                code = "huawei_nearby_advertise_failed";
                break;
            case 12:
                code = "huawei_nearby_accept_failed";
                break;
            case 14:
                code = "huawei_nearby_connection_failed";
                break;
            case 15:
                code = "huawei_nearby_send_failed";
                break;
            case 16:
                code = "huawei_nearby_file_payload_failed";
                break;
            default:
                code = "nearby_file_payload_failed";
                break;
        }
        result.error(code, e.getMessage(), null);
    }
}
