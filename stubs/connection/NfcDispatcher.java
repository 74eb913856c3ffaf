// Stand-in for the Play services nearby NFC discovery helper (only present when the client was given an Activity).
package connection;

public final class NfcDispatcher {
    public boolean discovering;

    public void start() {
        discovering = true;
    }
}
