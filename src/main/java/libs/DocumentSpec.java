package libs;

import android.net.Uri;

/**
 * What opens a document: its uri, its password (null when none) and whether it is opened read
 * only (the same document may be opened again with these to read more of it).
 */
public final class DocumentSpec {
    public final Uri uri;
    public final String password;
    public final boolean readOnly;

    public DocumentSpec(Uri uri, String password, boolean readOnly) {
        this.uri = uri;
        this.password = password;
        this.readOnly = readOnly;
    }
}
