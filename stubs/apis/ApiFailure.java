// Stand-in for Play services base's ApiException: a failed call's Status.
package apis;

import com.google.android.gms.common.api.Status;

public class ApiFailure extends Exception {
    public final Status status;

    public ApiFailure(Status status) {
        super(status.code + ": " + status.b);
        this.status = status;
    }
}
