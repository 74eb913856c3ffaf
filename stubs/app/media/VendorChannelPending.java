// TEMPORARY: javac reaches app/media/NearbyManager.java through ConnectionResponder's vendor branch, and that file
// cannot compile before the vendor nearby SDK and channel join the build. Until then this file declares the two
// members ConnectionResponder reads. Delete it (and its pom include) when NearbyManager.java joins.
package app.media;

final class NearbyManager {
    Object dataCallback;

    Engine discoveryEngine() {
        throw new UnsupportedOperationException("The vendor nearby channel is not in the build yet.");
    }

    interface Engine {
        N3.e acceptConnect(String endpointId, Object dataCallback);

        N3.e rejectConnect(String endpointId);
    }
}
