// Stand-in for the Play services nearby wire form of a payload.
package connection;

import android.net.Uri;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import nearby.connection.internal.ParcelReader;
import parcel.ParcelableBase;
import parcels.ParcelWriter;

public final class ParcelablePayload extends ParcelableBase {
    public static final Parcelable.Creator<ParcelablePayload> CREATOR = new Parcelable.Creator<ParcelablePayload>() {
        @Override
        public ParcelablePayload createFromParcel(Parcel in) {
            Object[] f = ParcelReader.fields(in, "1l2i3y4y5f6s7l8u9f10l11z12l13s14s");
            ParcelablePayload payload = new ParcelablePayload();
            payload.id = (Long) f[1];
            payload.type = (Integer) f[2];
            payload.bytes = (byte[]) f[3];
            if (f[4] != null) {
                payload.largeBytes = new LargeBytesHolder();
                payload.largeBytes.bytes = (byte[]) f[4];
            }
            payload.fileDescriptor = (ParcelFileDescriptor) f[5];
            payload.filePath = (String) f[6];
            payload.fileSize = (Long) f[7];
            payload.uri = (Uri) f[8];
            payload.statusFileDescriptor = (ParcelFileDescriptor) f[9];
            payload.offset = (Long) f[10];
            payload.sensitive = (Boolean) f[11];
            payload.parentId = (Long) f[12];
            payload.parentFolder = (String) f[13];
            payload.fileName = (String) f[14];
            return payload;
        }

        @Override
        public ParcelablePayload[] newArray(int size) {
            return new ParcelablePayload[size];
        }
    };

    public long id;
    public int type;
    public byte[] bytes;
    public LargeBytesHolder largeBytes;
    public ParcelFileDescriptor fileDescriptor;
    public ParcelFileDescriptor statusFileDescriptor;
    public String filePath;
    public long fileSize;
    public Uri uri;
    public long offset;
    public boolean sensitive;
    public long parentId;
    public String parentFolder;
    public String fileName;

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int start = ParcelWriter.beginObject(parcel, 20293);
        ParcelWriter.writeLong(parcel, 1, id);
        ParcelWriter.writeInt(parcel, 2, type);
        ParcelWriter.writeByteArray(parcel, 3, bytes);
        ParcelWriter.writeByteArray(parcel, 4, largeBytes == null ? null : largeBytes.bytes);
        // The descriptor is handed over: the copy written here is the one that stays open.
        ParcelWriter.writeParcelable(parcel, 5, fileDescriptor, flags | Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        ParcelWriter.writeString(parcel, 6, filePath);
        ParcelWriter.writeLong(parcel, 7, fileSize);
        if (uri != null) {
            int at = ParcelWriter.beginObject(parcel, 8);
            Uri.writeToParcel(parcel, uri);
            ParcelWriter.finishObject(parcel, at);
        }
        ParcelWriter.writeParcelable(parcel, 9, statusFileDescriptor, flags | Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        ParcelWriter.writeLong(parcel, 10, offset);
        ParcelWriter.writeBoolean(parcel, 11, sensitive);
        ParcelWriter.writeLong(parcel, 12, parentId);
        ParcelWriter.writeString(parcel, 13, parentFolder);
        ParcelWriter.writeString(parcel, 14, fileName);
        ParcelWriter.finishObject(parcel, start);
    }
}
