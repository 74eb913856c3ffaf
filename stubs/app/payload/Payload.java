// Stand-in for Play services nearby's Payload: bytes (type 1), a file (type 2) or a stream (type 3) under an id.
package app.payload;

import app.connections.PayloadSource;

public class Payload {
    public static final PayloadSource PAYLOAD_SOURCE = new PayloadSource();

    public final long id;
    public final int type;
    public final byte[] bytes;
    public final PayloadFile file;
    public final PayloadStream stream;
    public long parentId;
    public String parentFolder;
    public String fileName;

    public Payload(long id, int type, byte[] bytes, PayloadFile file, PayloadStream stream) {
        this.id = id;
        this.type = type;
        this.bytes = bytes;
        this.file = file;
        this.stream = stream;
    }

    public static Payload create(PayloadFile file, long id) {
        return new Payload(id, 2, null, file, null);
    }
}
