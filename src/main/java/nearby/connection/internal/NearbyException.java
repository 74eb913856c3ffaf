/*
 * A checked exception that holds only the message given to it.
 */
package nearby.connection.internal;

public final class NearbyException extends Exception {
    public NearbyException(String message) {
        super(message);
    }
}
