// Stand-in for the Play services nearby data element Parcelable.Creator: kind 19 sequence number, 20 UWB capability.
package nearby.connection.internal;

import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings("rawtypes")
public final class ElementCreator implements Parcelable.Creator {
    public final int kind;

    public ElementCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel in) {
        Object[] f = ParcelReader.fields(in, kind == 19 ? "1i" : "1z2z");
        if (kind == 19) {
            return new SequenceNumber(f[1] == null ? 0 : (Integer) f[1]);
        }
        return new UwbConnectivityCapability(f[1] != null && (Boolean) f[1], f[2] != null && (Boolean) f[2]);
    }

    @Override
    public Object[] newArray(int size) {
        return kind == 19 ? new SequenceNumber[size] : new UwbConnectivityCapability[size];
    }
}
