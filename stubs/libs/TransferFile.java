package libs;

import android.net.Uri;

/** A stand-in for the Send Anywhere SDK's file entry: where a file to send is, its name, size and time. */
public final class TransferFile {
    public final Uri uri;
    public final String name;
    public final long size;
    public final long lastModified;

    public TransferFile(Uri uri, String name, long size, long lastModified) {
        this.uri = uri;
        this.name = name;
        this.size = size;
        this.lastModified = lastModified;
    }
}
