// Stand-in for a Play services nearby class touched before a call parcel is written.
package connection;

public final class ParcelSupport {
    public static final Object INIT = new Object();
}
