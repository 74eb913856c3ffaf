// Stand-in for a merged Play services callback: kind 6 completes its task source from a status code (0 success).
package callbacks;

import apis.ApiFailure;
import app.tasks.TaskSource;

import nearby.connection.internal.StatusFactory;

public final class TaggedCallback {
    public final int kind;
    public final Object source;

    public TaggedCallback(int kind, Object source) {
        this.kind = kind;
        this.source = source;
    }

    public void onStatus(int statusCode) {
        TaskSource taskSource = (TaskSource) source;
        if (statusCode == 0) {
            taskSource.setResult(null);
        } else {
            taskSource.setException(new ApiFailure(StatusFactory.fromCode(statusCode)));
        }
    }
}
