package libs;

import android.net.Uri;

/**
 * What a client asked the file provider to open: the kind of request (1 is openFile), the id of
 * the file (the hash of its path) and the content uri it asked for.
 */
public final class ProviderRequest {
    public final byte kind;
    public final int fileId;
    public final Uri uri;

    public ProviderRequest(byte kind, int fileId, Uri uri) {
        this.kind = kind;
        this.fileId = fileId;
        this.uri = uri;
    }
}
