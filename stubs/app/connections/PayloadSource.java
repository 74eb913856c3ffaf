// Stand-in for a Play services nearby class whose instance Payload keeps as a static.
package app.connections;

public final class PayloadSource {
}
