// Stand-in for the Play services nearby stream payload bookkeeping: the streams and payloads of each stream being
// sent, and the executor that copies them.
package connection;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class StreamTracker {
    public final Map<Long, Object> inputStreams = new HashMap<>();
    public final Map<Long, Object> outputStreams = new HashMap<>();
    public final Map<Long, Object> payloads = new HashMap<>();
    public final Executor executor = Executors.newSingleThreadExecutor();
}
