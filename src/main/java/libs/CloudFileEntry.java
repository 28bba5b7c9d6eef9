package libs;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONObject;

/**
 * A file or folder as a cloud service's JSON reply describes it. kind tells which service wrote
 * the object: 0 Mail.ru Cloud, 1 MEO Cloud, 2 TeraBox, 3 Yandex Disk, 4 4shared, 5 4sync,
 * 6 Dropbox and 7 HiDrive. The accessors answer as those of {@link CloudFileItem} do, whatever the
 * service.
 */
public class CloudFileEntry extends CloudItem {

    /** Which service's layout the entry was read from (see the class comment). */
    public final byte kind;

    /** The service's own id of the entry: an upload's id too, in an upload's first reply. */
    public java.lang.String identifier = "";

    /** The entry's path on the service, or its id where the service names entries by id. */
    public java.lang.String path = "";

    /** The entry's name. */
    public java.lang.String name = "";

    /** A name shown in place of the real one (the service's own folders), or null. */
    public java.lang.String label;

    public long size;

    /** The last change, in ms; -1 when the reply gave none. */
    public long modifiedTime = -1L;

    public boolean directory;

    /** The checksum the service keeps of the content, or "". */
    public java.lang.String hash = "";

    public java.lang.String mimeType = "";

    /** The link or id under which the entry is shared, or null when it is not shared. */
    public java.lang.String shareState;

    /** An entry of the services that tell files and folders apart in the object itself. */
    public CloudFileEntry(JSONObject json, byte kind) {
        this.kind = kind;
        switch (kind) {
            case 0:
                // Mail.ru: "home" is the full path, mtime is in seconds.
                this.path = json.optString("home");
                this.name = json.optString("name", StringUtils2.lastSegment(this.path, false, false));
                this.identifier = this.path;
                this.directory = "folder".equals(json.optString("type")) || "folder".equals(json.optString("kind"));
                this.size = json.optLong("size");
                this.modifiedTime = json.has("mtime") ? json.optLong("mtime") * 1000L : -1L;
                this.hash = json.optString("hash", "");
                this.shareState = optText(json, "weblink");
                break;
            case 1:
                // MEO Cloud: the path carries the name, and dates are RFC 1123 text.
                this.path = json.optString("path");
                this.name = StringUtils2.lastSegment(this.path, false, false);
                this.identifier = this.path;
                this.directory = json.optBoolean("is_dir");
                this.size = json.optLong("bytes");
                this.modifiedTime = RestUtils.parseDate(json.optString("modified"), HttpDate.DATE_FORMAT);
                this.hash = json.optString("hash", "");
                this.mimeType = json.optString("mime_type", "");
                break;
            case 2:
                // TeraBox: fs_id names the entry, server_mtime is in seconds.
                this.path = json.optString("path");
                this.name = json.optString("server_filename", StringUtils2.lastSegment(this.path, false, false));
                this.identifier = json.optString("fs_id");
                this.directory = json.optInt("isdir") == 1;
                this.size = json.optLong("size");
                this.modifiedTime = json.has("server_mtime") ? json.optLong("server_mtime") * 1000L : -1L;
                this.hash = json.optString("md5", "");
                break;
            case 3: {
                // Yandex Disk: paths start with "disk:", which the app's paths leave out.
                java.lang.String diskPath = json.optString("path");
                this.path = diskPath.startsWith("disk:") ? diskPath.substring(5) : diskPath;
                this.name = json.optString("name", StringUtils2.lastSegment(this.path, false, false));
                this.identifier = this.path;
                this.directory = "dir".equals(json.optString("type"));
                this.size = json.optLong("size");
                this.modifiedTime = parseIsoDate(json.optString("modified"));
                this.hash = json.optString("md5", "");
                this.mimeType = json.optString("mime_type", "");
                this.shareState = optText(json, "public_url");
                break;
            }
            case 7:
                // HiDrive: the id its listing asks for names the entry; mtime is in seconds.
                this.identifier = json.optString("id");
                this.path = this.identifier;
                this.name = json.optString("name", StringUtils2.lastSegment(this.path, false, false));
                this.directory = "dir".equals(json.optString("type"));
                this.size = json.optLong("size");
                this.modifiedTime = json.has("mtime") ? json.optLong("mtime") * 1000L : -1L;
                this.mimeType = json.optString("mime_type", "");
                break;
            default:
                // Dropbox: ".tag" tells folders from files; the id names the entry.
                this.path = json.optString("path_display", json.optString("path_lower"));
                this.name = json.optString("name", StringUtils2.lastSegment(this.path, false, false));
                this.identifier = json.optString("id");
                this.directory = "folder".equals(json.optString(".tag"));
                this.size = json.optLong("size");
                this.modifiedTime = parseIsoDate(json.optString("server_modified", json.optString("client_modified")));
                this.hash = json.optString("content_hash", "");
                break;
        }
    }

    /**
     * An entry of 4shared (kind 4) or 4sync (kind 5), whose replies list files and folders apart:
     * folder says which the object is. Both name entries by id.
     */
    public CloudFileEntry(JSONObject json, boolean folder, byte kind) {
        this.kind = kind;
        this.directory = folder;
        this.identifier = json.optString("id");
        this.path = this.identifier;
        this.name = json.optString("name");
        this.label = optText(json, "custom_name");
        this.size = json.optLong("size");
        this.modifiedTime = parseIsoDate(json.optString("modified"));
        this.hash = json.optString("md5", "");
        this.mimeType = json.optString("mimeType", "");
    }

    /** The text under key, or null when the object has none or an empty one. */
    private static java.lang.String optText(JSONObject json, java.lang.String key) {
        java.lang.String text = json.optString(key, "");
        return text.length() > 0 ? text : null;
    }

    /**
     * An ISO 8601 time ("2015-05-12T15:50:38Z", "2014-04-21T14:57:13+04:00" or with "+0400") in
     * ms; a fraction of a second is left out, and text that is no such time gives -1.
     */
    public static long parseIsoDate(java.lang.String text) {
        if (StringUtils2.isEmpty(text)) {
            return -1L;
        }
        java.lang.String value = text.replaceFirst("\\.\\d+", "");
        for (java.lang.String pattern : new java.lang.String[]{"yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ssXX"}) {
            try {
                return new SimpleDateFormat(pattern, Locale.US).parse(value).getTime();
            } catch (Throwable e) {
                // tried with the next pattern
            }
        }
        return -1L;
    }

    @Override
    public final java.lang.String getFileName() {
        return this.name;
    }

    @Override
    public final java.lang.String getLabel() {
        return this.label;
    }

    @Override
    public final java.lang.String getPath() {
        return this.path;
    }

    /** The id the service's requests take (see path). */
    @Override
    public final java.lang.String getOwner() {
        return this.path;
    }

    @Override
    public final java.lang.String getHash() {
        return this.hash;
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
