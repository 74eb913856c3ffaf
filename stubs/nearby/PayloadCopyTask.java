// Stand-in for the Play services nearby stream copier: copies a stream payload into the pipe to the service.
package nearby;

import connection.StreamTracker;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class PayloadCopyTask implements Runnable {
    public final StreamTracker tracker;
    public final InputStream in;
    public final OutputStream out;
    public final long payloadId;
    public final OutputStream statusOut;

    public PayloadCopyTask(StreamTracker tracker, InputStream in, OutputStream out, long payloadId, OutputStream statusOut) {
        this.tracker = tracker;
        this.in = in;
        this.out = out;
        this.payloadId = payloadId;
        this.statusOut = statusOut;
    }

    @Override
    public void run() {
        try (InputStream input = in; OutputStream output = out; OutputStream status = statusOut) {
            input.transferTo(output);
        } catch (IOException e) {
            // The service sees the pipe closed early.
        } finally {
            synchronized (tracker) {
                tracker.inputStreams.remove(payloadId);
                tracker.outputStreams.remove(payloadId);
                tracker.payloads.remove(payloadId);
            }
        }
    }
}
