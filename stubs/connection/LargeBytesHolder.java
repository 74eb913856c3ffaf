// Stand-in for the Play services nearby holder of a bytes payload longer than what travels inline.
package connection;

public final class LargeBytesHolder {
    public byte[] bytes;
}
