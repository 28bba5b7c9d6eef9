/*
 * Represents a document reached through Android's storage access framework, identified by a key
 * hashed from its URI. Equality, hashing and ordering all go by that key, and equality also checks
 * the directory flag, so rename refreshes the key along with the URI and name. rename asks
 * DocumentsContract to rename the document and, if that throws FileNotFoundException, tries to
 * find it under the new name itself.
 */
package libs;

import android.provider.DocumentsContract;

import java.io.FileNotFoundException;

public final class SafDocument implements Comparable {
    public final android.content.Context context;
    public android.net.Uri uri;
    public android.net.Uri originalUri;
    /**
     * Hash of uri; it must be recomputed whenever uri changes, since equals, hashCode and
     * compareTo use it.
     */
    public int docKey;
    public boolean directory;
    public final long size;
    public final long lastModified;
    public java.lang.String displayName;

    public SafDocument(android.content.Context context, android.net.Uri uri, boolean directory, long size, long lastModified, java.lang.String displayName) {
        this.context = context;
        this.uri = uri;
        this.docKey = HashUtils.hashUri(uri);
        this.directory = directory;
        this.size = size;
        this.lastModified = lastModified;
        this.displayName = displayName;
    }

    /** Same as {@link #rename}. */
    public final boolean renameDocument(java.lang.String str) { return rename(str); }

    public final boolean rename(java.lang.String str) {
        android.content.Context context = this.context;
        android.net.Uri renamedUri = null;
        java.lang.String oldName = null;
        try {
            oldName = this.displayName;
            android.net.Uri currentUri = this.uri;
            java.lang.String trimmedName = str.trim();
            // Without document-tree support no rename is tried and the method returns false.
            if (FeatureFlags.hasDocumentTreeSupport()) {
                renamedUri = DocumentsContract.renameDocument(context.getContentResolver(), currentUri, trimmedName);
            }
        } catch (FileNotFoundException e) {
            // The old document is gone, so the rename may have happened anyway; look for the new name
            if (ByteArrays.findDocument(context, this.uri, false) == null) {
                AppLog.errorFormat("TREE_DOC", "REN", e.getMessage() + " > " + this.uri);
                java.lang.String string = this.uri.toString();
                // The URI is percent-encoded: %3A is ':' and %2F is '/'. For
                // ...document/primary%3ADir%2Fold.txt, currentName is first "Dir%2Fold.txt"; the
                // last %2F is at 3, so nameStart moves by 6 and the name becomes "old.txt".
                int nameStart = string.lastIndexOf("%3A");
                if (nameStart > 0) {
                    java.lang.String currentName = string.substring(nameStart + 3);
                    int slashIndex = currentName.lastIndexOf("%2F");
                    if (slashIndex > 0) {
                        int offset = slashIndex + 3;
                        nameStart += offset;
                        currentName = string.substring(nameStart + 3);
                    }
                    // Only when the URI still ends in the old name is the new name put in its
                    // place and checked for existence.
                    if (currentName.equals(android.net.Uri.encode(oldName))) {
                        android.net.Uri newUri = android.net.Uri.parse(string.substring(0, nameStart + 3) + android.net.Uri.encode(str));
                        if (ByteArrays.findDocument(context, newUri, false) != null) {
                            renamedUri = newUri;
                        }
                    }
                }
            }
        } catch (Throwable th) {
            AppLog.errorFormat("TREE_DOC", "REN", th + " > " + this.uri);
        }
        // A successful rename updates uri, key and name together; the stored name is the argument
        // as given.
        if (renamedUri != null) {
            this.uri = renamedUri;
            this.docKey = HashUtils.hashUri(renamedUri);
            this.displayName = str;
            return true;
        }
        return false;
    }

    @Override
    public final int compareTo(final java.lang.Object o) {
        return Integer.compare(this.docKey, ((SafDocument) o).docKey);
    }

    @Override
    public final boolean equals(final java.lang.Object o) {
        if (o instanceof SafDocument) {
            final SafDocument tl = (SafDocument) o;
            return tl.directory == this.directory && tl.docKey == this.docKey;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.docKey;
    }
}
