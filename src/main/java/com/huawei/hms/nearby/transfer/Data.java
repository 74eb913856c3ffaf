/*
 * Wraps one piece of data for an endpoint transfer and carries it across processes as a
 * Parcelable. The static factories check their argument, give it a fresh non-negative id and fill
 * only the field that matches the type, leaving the other two null. writeToParcel and CREATOR must
 * keep the same order: id, then type, then either the byte array or a descriptor. For files the
 * descriptor is followed by the path and the size.
 */
package com.huawei.hms.nearby.transfer;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import java.io.FileNotFoundException;
import java.util.UUID;

/**
 * Data sent to or received from an endpoint: bytes (type 2), a file (type 1) or a stream (type 3).
 */
public class Data implements Parcelable {
    public static final Creator<Data> CREATOR = new Creator<Data>() {
        @Override
        public Data createFromParcel(Parcel in) {
            // The order of reads mirrors writeToParcel; changing one side without the other
            // misreads every later field.
            long id = in.readLong();
            int type = in.readInt();
            if (type == Type.BYTES) {
                return new Data(id, type, in.createByteArray(), null, null);
            }
            // Files and streams both start with a descriptor, so it is read once before the type
            // splits them.
            ParcelFileDescriptor pfd = in.readParcelable(ParcelFileDescriptor.class.getClassLoader());
            if (type == Type.FILE) {
                String path = in.readString();
                long size = in.readLong();
                // A null path, written for a file without a java.io.File, comes back as a File
                // holding a null javaFile.
                return new Data(id, type, null, new File(path != null ? new java.io.File(path) : null, pfd, size), null);
            }
            return new Data(id, type, null, null, new Stream(pfd));
        }

        @Override
        public Data[] newArray(int size) {
            return new Data[size];
        }
    };

    private final long id;
    private final int type;
    private final byte[] bytes;
    private final File file;
    private final Stream stream;

    private Data(long id, int type, byte[] bytes, File file, Stream stream) {
        this.id = id;
        this.type = type;
        this.bytes = bytes;
        this.file = file;
        this.stream = stream;
    }

    private static long newId() {
        // Masking with Long.MAX_VALUE clears the sign bit, so ids run from 0 to Long.MAX_VALUE;
        // for example, high bits of -5 give 9223372036854775803.
        return UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE;
    }

    public static Data fromBytes(byte[] bytes) {
        if (bytes == null) {
            throw new IllegalArgumentException("bytes can not be null");
        }
        return new Data(newId(), Type.BYTES, bytes, null, null);
    }

    public static Data fromFile(java.io.File javaFile) throws FileNotFoundException {
        if (javaFile == null) {
            throw new IllegalArgumentException("file can not be null");
        }
        // Opening read-only throws FileNotFoundException for a missing file; the size is
        // javaFile.length() at this moment, so the file growing later does not change it.
        ParcelFileDescriptor pfd = ParcelFileDescriptor.open(javaFile, ParcelFileDescriptor.MODE_READ_ONLY);
        return new Data(newId(), Type.FILE, null, new File(javaFile, pfd, javaFile.length()), null);
    }

    public static Data fromStream(ParcelFileDescriptor pfd) {
        if (pfd == null) {
            throw new IllegalArgumentException("pfd can not be null");
        }
        return new Data(newId(), Type.STREAM, null, null, new Stream(pfd));
    }

    public long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    /**
     * Returns the held array itself, so changes the caller makes show in this Data.
     */
    public byte[] asBytes() {
        return bytes;
    }

    public File asFile() {
        return file;
    }

    public Stream asStream() {
        return stream;
    }

    @Override
    public int describeContents() {
        // A parcel that carries a descriptor must say so through CONTENTS_FILE_DESCRIPTOR; only
        // bytes carry none.
        return type == Type.BYTES ? 0 : CONTENTS_FILE_DESCRIPTOR;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeInt(type);
        if (type == Type.BYTES) {
            dest.writeByteArray(bytes);
        } else if (type == Type.FILE) {
            // The private fields of the nested File are readable here because it is nested in
            // Data.
            dest.writeParcelable(file.pfd, flags);
            dest.writeString(file.javaFile != null ? file.javaFile.getPath() : null);
            dest.writeLong(file.size);
        } else {
            dest.writeParcelable(stream.pfd, flags);
        }
    }

    public static final class Type {
        public static final int FILE = 1;
        public static final int BYTES = 2;
        public static final int STREAM = 3;
    }

    public static class File {
        private final java.io.File javaFile;
        private final ParcelFileDescriptor pfd;
        private final long size;

        File(java.io.File javaFile, ParcelFileDescriptor pfd, long size) {
            this.javaFile = javaFile;
            this.pfd = pfd;
            this.size = size;
        }

        public java.io.File asJavaFile() {
            return javaFile;
        }

        public ParcelFileDescriptor asParcelFileDescriptor() {
            return pfd;
        }
    }

    public static class Stream {
        private final ParcelFileDescriptor pfd;

        Stream(ParcelFileDescriptor pfd) {
            this.pfd = pfd;
        }

        public ParcelFileDescriptor asParcelFileDescriptor() {
            return pfd;
        }
    }
}
