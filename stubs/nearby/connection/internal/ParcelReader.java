// Stand-in for Play services base's SafeParcelReader: reads what parcels.ParcelWriter writes.
package nearby.connection.internal;

import android.net.Uri;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import connection.ParcelablePayload;
import connection.TransferUpdate;

public final class ParcelReader {
    // A params object in a transaction: an int marker (0 for null), then the object.
    public static Object read(Parcel in, Parcelable.Creator<?> creator) {
        return in.readInt() == 0 ? null : creator.createFromParcel(in);
    }

    // A transaction must be read to its end.
    public static void finish(Parcel in) {
        if (in.dataAvail() > 0) {
            throw new IllegalArgumentException("Parcel has " + in.dataAvail() + " unread bytes");
        }
    }

    // Reads an object header and returns where the object ends.
    public static int beginObject(Parcel in) {
        int header = in.readInt();
        int size = size(in, header);
        return in.dataPosition() + size;
    }

    public static int size(Parcel in, int header) {
        return (header & 0xFFFF0000) == 0xFFFF0000 ? in.readInt() : header >>> 16;
    }

    public static int fieldId(int header) {
        return header & 0xFFFF;
    }

    public static void skip(Parcel in, int header) {
        int size = size(in, header);
        in.setDataPosition(in.dataPosition() + size);
    }

    // Reads one object whose fields are given as id and type letter ("1s2i": field 1 a String, field 2 an int):
    // s String, S String[], i int, l long, z boolean, y byte[], b binder, f file descriptor, u Uri, P payload,
    // T transfer update. Fields not listed are skipped. The result is indexed by field id.
    public static Object[] fields(Parcel in, String spec) {
        Object[] values = new Object[32];
        int end = beginObject(in);
        while (in.dataPosition() < end) {
            int header = in.readInt();
            int id = fieldId(header);
            char type = 0;
            for (int i = 0, n = 0; i < spec.length(); i++) {
                char c = spec.charAt(i);
                if (Character.isDigit(c)) {
                    n = n * 10 + (c - '0');
                } else {
                    if (n == id) {
                        type = c;
                    }
                    n = 0;
                }
            }
            if (type == 0) {
                skip(in, header);
                continue;
            }
            int size = size(in, header);
            int start = in.dataPosition();
            switch (type) {
                case 's': values[id] = in.readString(); break;
                case 'S': values[id] = in.createStringArray(); break;
                case 'i': values[id] = in.readInt(); break;
                case 'l': values[id] = in.readLong(); break;
                case 'z': values[id] = in.readInt() != 0; break;
                case 'y': values[id] = in.createByteArray(); break;
                case 'b': values[id] = in.readStrongBinder(); break;
                case 'f': values[id] = ParcelFileDescriptor.CREATOR.createFromParcel(in); break;
                case 'u': values[id] = Uri.CREATOR.createFromParcel(in); break;
                case 'P': values[id] = ParcelablePayload.CREATOR.createFromParcel(in); break;
                default: values[id] = TransferUpdate.CREATOR.createFromParcel(in); break;
            }
            in.setDataPosition(start + size);
        }
        in.setDataPosition(end);
        return values;
    }
}
