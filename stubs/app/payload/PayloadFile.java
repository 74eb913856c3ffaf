// Stand-in for Play services nearby's Payload.File: the file, its open descriptor, its size and Uri.
package app.payload;

import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;

public final class PayloadFile {
    public final File javaFile;
    public final ParcelFileDescriptor descriptor;
    public final long size;
    public final Uri uri;

    public PayloadFile(File javaFile, ParcelFileDescriptor descriptor, long size, Uri uri) {
        this.javaFile = javaFile;
        this.descriptor = descriptor;
        this.size = size;
        this.uri = uri;
    }
}
