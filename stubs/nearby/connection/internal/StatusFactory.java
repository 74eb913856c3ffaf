// Stand-in for the Play services nearby status helper: a Status with the ConnectionsStatusCodes name of its code.
package nearby.connection.internal;

import com.google.android.gms.common.api.Status;

public final class StatusFactory {
    public static Status fromCode(int code) {
        String name;
        switch (code) {
            case 0: name = "SUCCESS"; break;
            case 1: name = "SERVICE_MISSING"; break;
            case 2: name = "SERVICE_VERSION_UPDATE_REQUIRED"; break;
            case 3: name = "SERVICE_DISABLED"; break;
            case 13: name = "ERROR"; break;
            case 8001: name = "STATUS_ALREADY_ADVERTISING"; break;
            case 8002: name = "STATUS_ALREADY_DISCOVERING"; break;
            case 8003: name = "STATUS_ALREADY_CONNECTED_TO_ENDPOINT"; break;
            case 8004: name = "STATUS_CONNECTION_REJECTED"; break;
            case 8011: name = "STATUS_ENDPOINT_UNKNOWN"; break;
            case 8013: name = "STATUS_PAYLOAD_IO_ERROR"; break;
            // Unlisted codes, including others ConnectionsStatusCodes defines such as
            // STATUS_BLUETOOTH_ERROR, get STATUS_ plus the number here.
            default: name = "STATUS_" + code; break;
        }
        return new Status(code, name);
    }
}
