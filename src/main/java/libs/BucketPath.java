package libs;

import java.util.ArrayList;

/**
 * A path of a Backblaze B2 connection resolved to its bucket: the bucket's name and id and the
 * file-name prefix inside it, with the cached listing of that folder.
 */
public final class BucketPath {

    /** Whether this is the root that lists the buckets. */
    public boolean root;
    /** Whether the path is a bucket itself rather than a folder inside one. */
    public boolean bucket;
    public String bucketName;
    public String bucketId;
    /** The file-name prefix inside the bucket ("" at the bucket's top). */
    public String prefix;
    /** The path as the app shows it, "/bucket/folder". */
    public String fullPath;
    public String fileId;
    /** The bucket's own entry, for a registered bucket. */
    public B2FileInfo info;
    /** The folder's files as last listed; callers lock on it. */
    public final ArrayList cachedEntries = new ArrayList();
    /** Whether the listing must be (re)loaded before it is used. */
    public boolean pending = true;

    public BucketPath() {
    }

    /** A registered bucket and its entry. */
    public BucketPath(B2FileInfo info) {
        this.info = info;
        this.bucket = true;
        this.prefix = "";
        this.fileId = info.fileId;
        this.fullPath = info.fileName;
        this.bucketName = info.fileName.startsWith("/") ? info.fileName.substring(1) : info.fileName;
    }

    /**
     * The B2 file name of name inside this folder: prefix and name joined with "/", ending in "/"
     * for a folder.
     */
    public String encodePath(String name, boolean folder) {
        String p = StringUtils2.isEmpty(this.prefix) ? name : this.prefix + "/" + name;
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        return folder && !p.endsWith("/") ? p + "/" : p;
    }
}
