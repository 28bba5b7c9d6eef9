/*
 * Holds the metadata of one file entry read from a JSON object, with the layout picked by a type
 * byte. Kind 1 reads fs_id, path, mtime, isdir, md5 and size; kind 2 reads path, name, modified,
 * isfolder, hash, size and isshared; any other kind reads path, modified, is_dir, md5, sha1 and
 * bytes. The fields are reused across layouts, so the same field holds different data per kind,
 * and each getter branches on kind to map them back. For example, with kind 1 the name field holds
 * fs_id, hash holds the full path and path holds only its last segment.
 */
package libs;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public final class CloudFileItem extends AbstractMetadata {
    // Selects which JSON layout the item was read from
    public final byte kind;

    public java.lang.String path;
    public long modifiedTime;
    public java.lang.String hash;
    public long size;
    public boolean isDirectory;
    public java.lang.String name;
    /**
     * Holds the md5 string for kind 1, an AtomicBoolean of the shared flag for kind 2 and the sha1
     * string otherwise; getters cast it to match the kind.
     */
    public Serializable extra;

    /**
     * Sets only the kind; every other field keeps its default of null, zero or false until
     * assigned.
     */
    public CloudFileItem(byte type) {
        this.kind = type;
    }

    public CloudFileItem(JSONObject json, byte type) {
        this.kind = type;
        switch (type) {
            case 1:
                this.name = json.optString("fs_id");
                // The nested assignment stores the full path in hash first, then keeps only its
                // last segment in path.
                this.path = StringUtils2.lastSegment(this.hash = json.optString("path"), false, false);
                // mtime is read in seconds and scaled to milliseconds, so 12 becomes 12000.
                this.modifiedTime = json.optLong("mtime") * 1000L;
                this.isDirectory = json.optInt("isdir") == 1;
                this.extra = json.optString("md5", "");
                this.size = json.optLong("size");
                break;
            case 2:
                json.optInt("fileid");
                this.path = json.optString("path");
                this.name = json.optString("name");
                this.modifiedTime = RestUtils.parseDate(json.optString("modified"), HttpDateFormats.dateFormat);
                this.isDirectory = json.optBoolean("isfolder");
                this.hash = json.optString("hash", "");
                this.size = json.optLong("size");
                this.extra = new AtomicBoolean(json.optBoolean("isshared"));
                break;
            default:
                this.name = StringUtils2.lastSegment(this.path = json.optString("path"), false, false);
                this.modifiedTime = RestUtils.parseDate(json.optString("modified"), HttpDate.DATE_FORMAT);
                this.isDirectory = json.optBoolean("is_dir");
                this.hash = json.optString("md5", "");
                this.extra = json.optString("sha1", "");
                try {
                    // bytes arrives as a string; a missing value gives "" and a bad one fails to
                    // parse, and either way size stays 0 because both paths just break.
                    this.size = Long.parseLong(json.optString("bytes"));
                    break;
                } catch (Exception exception) {
                    break;
                }
        }
    }

    @Override
    public final java.lang.String getDisplayName() {
        return "";
    }

    @Override
    public final java.lang.String getFileName() {
        // Kind 1 returns path, which for that layout holds the last path segment; the other kinds
        // return the name field.
        if (kind == 0)
            return this.name;
        if (kind == 1)
            return this.path;
        return this.name;
    }


    @Override
    public final java.lang.String getPath() {
        return "";
    }

    @Override
    public final android.net.Uri getUri() {
        return null;
    }


    @Override
    public final boolean isEnabled() {
        // Reports the directory flag read from isdir, isfolder or is_dir.
        return this.isDirectory;
    }


    @Override
    public final java.lang.String getHash() {
        // Kind 1 returns hash, which for that layout holds the full path; the other kinds return
        // path.
        if (kind == 0)
            return this.path;
        if (kind == 1)
            return this.hash;
        return this.path;
    }

    // Kinds 0 and 1 carry no shared flag
    @Override
    public final AtomicBoolean getCancelFlag() {
        if (this.kind == 0)
            return null;
        if (this.kind == 1)
            return null;
        return (AtomicBoolean) this.extra;
    }

    @Override
    public final java.lang.String getLabel() {
        return null;
    }

    @Override
    public final java.lang.Object[] getArgs() {
        return null;
    }

    @Override
    public final java.lang.String getKey() {
        return null;
    }

    @Override
    public final java.lang.String getOwner() {
        // Only kind 1 has a value here: its name field, filled from fs_id.
        if (this.kind == 1)
            return this.name;
        return "";
    }

    @Override
    public final java.lang.String getPrefix() {
        return "";
    }


    @Override
    public final java.lang.String getSuffix() {
        return "";
    }

    @Override
    public final long getLastModified() {
        return this.modifiedTime;
    }


    @Override
    public final java.lang.String getMimeType() {
        // Kind 1 returns the md5 kept in extra; kinds 0 and 2 return the hash field, which holds
        // md5 or the JSON hash value.
        if (kind == 0)
            return this.hash;
        if (kind == 1)
            return (java.lang.String) this.extra;
        return this.hash;
    }


    @Override
    public final java.lang.String getExtension() {
        // Only kind 0 returns a value: the sha1 string kept in extra.
        if (kind == 0)
            return (java.lang.String) this.extra;
        return "";
    }

    @Override
    public final long getSize() {
        return this.size;
    }
}
