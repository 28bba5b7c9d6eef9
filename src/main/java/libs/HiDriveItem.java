package libs;

import org.json.JSONObject;

/**
 * A file or folder as HiDrive's JSON describes it: the members of a folder listing, or the reply
 * to a move, copy or new folder. Times arrive in seconds. The accessors answer as those of
 * {@link CloudFileEntry} do.
 */
public final class HiDriveItem extends FileItem2 {

    public final java.lang.String name;

    /** The entry's path on HiDrive, or "" when the reply gave none. */
    public final java.lang.String path;

    public final boolean directory;

    public final long size;

    public final java.lang.String mimeType;

    /** The last change in ms; -1 when unknown. */
    public final long modifiedTime;

    public HiDriveItem(JSONObject json) {
        this.path = json.optString("path");
        this.name = json.optString("name", StringUtils2.lastSegment(this.path, false, false));
        this.directory = "dir".equals(json.optString("type"));
        this.size = json.optLong("size");
        this.mimeType = json.optString("mime_type", "");
        this.modifiedTime = json.has("mtime") ? json.optLong("mtime") * 1000L : -1L;
    }

    @Override
    public final java.lang.String getFileName() {
        return this.name;
    }

    @Override
    public final java.lang.String getPath() {
        return this.path;
    }

    @Override
    public final java.lang.String getMimeType() {
        return this.mimeType;
    }

    @Override
    public final boolean isDirectory() {
        return this.directory;
    }

    @Override
    public final boolean isEnabled() {
        // True only for folders, as for CloudFileItem.
        return this.directory;
    }

    @Override
    public final long getLastModified() {
        return this.modifiedTime;
    }

    @Override
    public final long getSize() {
        return this.size;
    }
}
