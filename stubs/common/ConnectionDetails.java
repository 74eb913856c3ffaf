// Stand-in for Play services nearby's ConnectionInfo: the token bytes both ends were given and the direction.
package common;

public final class ConnectionDetails {
    public final byte[] endpointInfo;
    public final boolean incoming;

    public ConnectionDetails(byte[] endpointInfo, boolean incoming) {
        this.endpointInfo = endpointInfo;
        this.incoming = incoming;
    }
}
