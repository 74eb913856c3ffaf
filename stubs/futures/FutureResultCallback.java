// Plain stand-in for CameraX FutureCallback (merged library code; called members only).
package futures;

public interface FutureResultCallback {
    void onSuccess(Object result);

    void onSurfaceFailure(Throwable error);
}
