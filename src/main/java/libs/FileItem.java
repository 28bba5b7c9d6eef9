/*
 * Turns one JSON listing entry into an item whose fields mean different things per kind byte: each
 * constructor branch reads its own set of JSON keys into the shared fields, and each getter
 * switches on kind to pick the field that holds that value for that source. Dates and sizes, for
 * example, swap between timestamp and size depending on kind and constructor, so a new kind needs
 * matching cases in the constructor and in every getter. The two-argument constructor has branches
 * for kinds 1, 2, 3 and 6 plus a default; the three-argument one takes the directory flag from the
 * caller and varies only the date format for kind 5.
 */
package libs;

import java.io.Serializable;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public final class FileItem extends CloudItem {
    /**
     * Fixed at construction; decides which JSON keys were read and which field each getter
     * returns.
     */
    public final byte kind;

    public String hash;
    public String identifier;
    public boolean directory;
    public String path;
    public long size;
    public long timestamp;
    public Serializable shareState;
    public String contentHash;
    /** The content address of a shared item, or null when it is a local path (see AppUtils.getItems). */
    public android.net.Uri uri;
    /** The last-modified time of a shared local file, 0 when unknown (see AppUtils.getItems). */
    public long lastModified;

    public FileItem(byte kind) {
        this.kind = kind;
    }

    /** The name the item's path ends in. */
    public String getName() {
        // Uses whatever path holds for this kind, which for kind 2 and three-argument items is
        // already a bare name rather than a full path.
        return StringUtils.getFileName(this.path, false, false);
    }

    public FileItem(JSONObject json, byte kind) {
        this.kind = kind;
        switch (kind) {
            // The identifier comes from the path's last segment, md5 goes to hash and sha1 to
            // contentHash; getMimeType and getExtension return those two for this kind.
            case 1: {
                this.path = json.optString("path");
                this.identifier = StringUtils.getFileName(this.path, false, false);
                this.timestamp = RestUtils.parseDate(json.optString("modified"), HttpDates.format);
                this.directory = json.optBoolean("is_dir");
                this.hash = json.optString("md5", "");
                this.contentHash = json.optString("sha1", "");
                try {
                    // bytes arrives as a string; if it is missing or not numeric the exception is
                    // swallowed and size stays 0.
                    this.size = Long.parseLong(json.optString("bytes"));
                } catch (Exception ignored) { }
                json.optString("rev");
                // shareState is an AtomicBoolean in this branch, which getCancelFlag casts back
                // for kinds 0 to 5.
                this.shareState = new AtomicBoolean(json.optBoolean("is_link"));
                return;
            }
            // fs_id is stored as its decimal string, and isdir and share count as true only when
            // exactly 1, so isdir 2 gives a file.
            case 2: {
                this.identifier = String.valueOf(json.optLong("fs_id"));
                this.path = json.optString("server_filename");
                this.timestamp = json.optLong("local_mtime");
                json.optLong("local_ctime");
                this.directory = json.optInt("isdir") == 1;
                this.hash = json.optString("md5");
                this.size = json.optLong("size");
                json.optInt("category");
                this.shareState = new AtomicBoolean(json.optInt("share") == 1);
                JSONObject thumbs = json.optJSONObject("thumbs");
                if (thumbs != null) {
                    // contentHash is set only when a thumbs object is present and otherwise stays
                    // null, which getDisplayName then returns for kind 2.
                    this.contentHash = thumbs.optString("url3");
                }
                return;
            }
            case 3: {
                this.path = json.optString("path");
                this.identifier = json.optString("name");
                // Parses modified with DateFormats.format, not the HttpDates.format used by kind
                // 1.
                this.timestamp = RestUtils.parseDate(json.optString("modified"), DateFormats.format);
                this.directory = "dir".equals(json.optString("type"));
                try {
                    this.size = Long.parseLong(json.optString("size"));
                } catch (Exception ignored) { }
                this.hash = json.optString("preview");
                this.contentHash = json.optString("md5", "");
                json.optString("public_url");
                // Any non-empty public_url marks the item as shared.
                this.shareState = new AtomicBoolean(!StringUtils.isEmpty(json.optString("public_url")));
                return;
            }
            // Stores the JSON size in timestamp and the parsed date in size, the reverse of kinds
            // 1 to 3; the default cases of getSize and getLastModified read them back crosswise.
            // hash holds the display name, which getFileName and getDisplayName use.
            case 6: {
                String lastModified = json.optString("client_modified");
                this.identifier = json.optString("id");
                this.timestamp = json.optLong("size");
                this.directory = json.optString(".tag").equals("folder");
                this.path = json.optString("path_display");
                this.hash = json.optString("name");
                if (this.directory) {
                    // For folders shareState is the shared_folder_id string, not an AtomicBoolean;
                    // getCancelFlag's default case turns it into a flag by testing whether it is
                    // empty. Files leave shareState unset and folders leave contentHash unset.
                    this.shareState = json.optString("shared_folder_id");
                }
                if (!this.directory) {
                    this.contentHash = json.optString("content_hash");
                }
                // client_modified wins; server_modified is used only when it is empty, and if both
                // are empty size stays 0.
                if (StringUtils.isEmpty(lastModified)) {
                    lastModified = json.optString("server_modified");
                }
                if (!StringUtils.isEmpty(lastModified)) {
                    // A 20-character date string picks IsoDates.standard and any other length
                    // IsoDates.fallback, so a 24-character value goes to the fallback format.
                    this.size = RestUtils.parseDate(lastModified, lastModified.length() == 20 ? IsoDates.standard : IsoDates.fallback);
                }
                return;
            }
            // Covers kind 0 and every kind other than 1, 2, 3 and 6. Folders keep timestamp 0,
            // size 0 and an empty hash; files scale mtime by 1000, so mtime 5 becomes 5000, and
            // also take size and hash.
            default: {
                this.hash = "";
                this.identifier = json.optString("home");
                this.path = json.optString("name");
                this.directory = "folder".equalsIgnoreCase(json.optString("type"));
                if (this.directory) {
                    this.timestamp = 0;
                } else {
                    this.timestamp = json.optLong("mtime") * 1000;
                    this.size = json.optLong("size");
                    this.hash = json.optString("hash");
                }
                this.contentHash = json.optString("weblink");
                // weblink serves both as contentHash and as the shared flag: any non-empty weblink
                // makes shareState true.
                this.shareState = new AtomicBoolean(!StringUtils.isEmpty(this.contentHash));
                return;
            }
        }
    }

    /**
     * directory comes from the caller, not the JSON. As with kind 6, size gets the parsed modified
     * date and timestamp the JSON size; hash holds custom_name, which getLabel returns for kinds 4
     * and 5.
     */
    public FileItem(JSONObject json, boolean folder, byte kind) {
        this.kind = kind;
        switch (kind) {
            case 5: {
                String value = json.optString("modified");
                this.identifier = json.optString("id");
                this.path = json.optString("name");
                this.hash = json.optString("custom_name");
                this.timestamp = json.optLong("size");
                // Only kind 5 uses AltModifiedDates.format; every other kind parses with
                // ModifiedDates.format, and the two branches otherwise match.
                this.size = RestUtils.parseDate(value, AltModifiedDates.format);
                this.directory = folder;
                this.contentHash = json.optString("md5", "");
                json.optString("downloadPage");
                // Shared unless ownerOnly is true; a missing ownerOnly reads as false, so such an
                // item counts as shared.
                this.shareState = new AtomicBoolean(!json.optBoolean("ownerOnly"));
                return;
            }
            default: {
                String value = json.optString("modified");
                this.identifier = json.optString("id");
                this.path = json.optString("name");
                this.hash = json.optString("custom_name");
                this.timestamp = json.optLong("size");
                this.size = RestUtils.parseDate(value, ModifiedDates.format);
                this.directory = folder;
                this.contentHash = json.optString("md5", "");
                json.optString("downloadPage");
                this.shareState = new AtomicBoolean(!json.optBoolean("ownerOnly"));
                return;
            }
        }
    }

    /**
     * Non-null only for kinds 4 and 5, where hash holds custom_name when the three-argument
     * constructor built the item.
     */
    @Override
    public final String getLabel() {
        switch (this.kind) {
            case 0: {
                return null;
            }
            case 1: {
                return null;
            }
            case 2:
            case 3: {
                return null;
            }
            case 4:
            case 5: {
                return this.hash;
            }
            default: {
                return null;
            }
        }
    }

    /**
     * Every kind returns directory, so only folders are enabled.
     */
    @Override
    public final boolean isEnabled() {
        switch (this.kind) {
            case 0: {
                return this.directory;
            }
            case 1: {
                return this.directory;
            }
            case 2: {
                return this.directory;
            }
            case 3: {
                return this.directory;
            }
            case 4: {
                return this.directory;
            }
            case 5: {
                return this.directory;
            }
            default: {
                return this.directory;
            }
        }
    }

    /**
     * Only kind 0 files get timestamp:size, so timestamp 5000 and size 42 give "5000:42"; folders
     * and all other kinds get an empty string.
     */
    @Override
    public final String getPrefix() {
        switch (this.kind) {
            case 0: {
                String prefix = "";
                if (!this.directory) {
                    prefix = this.timestamp + ":" + this.size;
                }
                return prefix;
            }
            default:
                return "";
        }
    }

    /**
     * Only kinds outside 0 to 5 return contentHash, which holds content_hash for kind 6 files and
     * weblink for items from the two-argument default branch.
     */
    @Override
    public final String getSuffix() {
        switch (this.kind) {
            case 0: {
                return "";
            }
            case 1: {
                return "";
            }
            case 2:
            case 3:{
                return "";
            }
            case 4:
            case 5: {
                return "";
            }
            default: {
                return this.contentHash;
            }
        }
    }

    /**
     * Kinds 1 and 2 return hash and kinds 3 to 5 return contentHash, which is where the
     * constructor branches that read md5 put it; kind 0 and other kinds return an empty string.
     */
    @Override
    public final String getMimeType() {
        switch (this.kind) {
            case 0: {
                return "";
            }
            case 1:
            case 2: {
                return this.hash;
            }
            case 3:
            case 4:
            case 5: {
                return this.contentHash;
            }
            default: {
                return "";
            }
        }
    }

    /**
     * Only kind 1 returns a value: the sha1 string stored in contentHash.
     */
    @Override
    public final String getExtension() {
        switch (this.kind) {
            case 0: {
                return "";
            }
            case 1: {
                return this.contentHash;
            }
            case 2:
            case 3:
            case 4:
            case 5: {
                return "";
            }
            default: {
                return "";
            }
        }
    }

    /**
     * Returns an empty string for every kind.
     */
    @Override
    public final String getPath() {
        switch (this.kind) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4: {
                return "";
            }
            case 5: {
                return "";
            }
            default: {
                return "";
            }
        }
    }

    /**
     * Kinds 2, 4 and 5 return identifier and kind 0 returns contentHash; the default returns ""
     * whenever StringUtils.isEmpty reports identifier empty.
     */
    @Override
    public final String getOwner() {
        switch (this.kind) {
            case 0: {
                return this.contentHash;
            }
            case 1: {
                return "";
            }
            case 2: {
                return this.identifier;
            }
            case 3: {
                return "";
            }
            case 4: {
                return this.identifier;
            }
            case 5: {
                return this.identifier;
            }
            default: {
                if (StringUtils.isEmpty(this.identifier)) {
                    return "";
                }
                return this.identifier;
            }
        }
    }

    @Override
    public final long getLastModified() {
        // Kinds 0 to 3 keep the date in timestamp; the others (set by the three-argument
        // constructor or as kind 6) keep it in size. getSize uses the reverse split.
        switch (this.kind) {
            case 0: {
                return this.timestamp;
            }
            case 1: {
                return this.timestamp;
            }
            case 2: {
                return this.timestamp;
            }
            case 3: {
                return this.timestamp;
            }
            case 4: {
                return this.size;
            }
            case 5: {
                return this.size;
            }
            default: {
                return this.size;
            }
        }
    }

    /**
     * Returns null for every kind; the uri field is not read here.
     */
    @Override
    public final android.net.Uri getUri() {
        switch (this.kind) {
            case 0: {
                return null;
            }
            case 1: {
                return null;
            }
            case 2:
            case 3:
            case 4:
            case 5: {
                return null;
            }
            default: {
                return null;
            }
        }
    }

    /**
     * Returns null for every kind.
     */
    @Override
    public final Object[] getArgs() {
        switch (this.kind) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5: {
                return null;
            }
            default: {
                return null;
            }
        }
    }

    /**
     * Returns null for every kind.
     */
    @Override
    public final String getKey() {
        switch (this.kind) {
            case 0: {
                return null;
            }
            case 1: {
                return null;
            }
            case 2:
            case 3:
            case 4:
            case 5: {
                return null;
            }
            default: {
                return null;
            }
        }
    }

    /**
     * Kinds 1 and 3 keep the file name in identifier, kinds 0, 2, 4 and 5 in path, and other kinds
     * in hash, which kind 6 fills from name.
     */
    @Override
    public final String getFileName() {
        switch (this.kind) {
            case 0: {
                return this.path;
            }
            case 1: {
                return this.identifier;
            }
            case 2:
            case 4:
            case 5: {
                return this.path;
            }
            case 3: {
                return this.identifier;
            }
            default: {
                return this.hash;
            }
        }
    }

    /**
     * Returns path for kinds 1, 3 and other kinds, identifier for kind 0, and null for kinds 2, 4
     * and 5.
     */
    @Override
    public final String getHash() {
        switch (this.kind) {
            case 0: {
                return this.identifier;
            }
            case 1:
            case 3: {
                return this.path;
            }
            case 2:
            case 4:
            case 5: {
                return null;
            }
            default: {
                return this.path;
            }
        }
    }

    /**
     * Kinds 0 to 5 return the stored AtomicBoolean itself, so a change made through it is seen by
     * this item; the cast throws if shareState holds anything other than an AtomicBoolean or null.
     * Other kinds build a fresh flag from the stored string on each call.
     */
    @Override
    public final AtomicBoolean getCancelFlag() {
        switch (this.kind) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5: {
                return (AtomicBoolean) this.shareState;
            }
            default: {
                return new AtomicBoolean(!StringUtils.isEmpty((String) this.shareState));
            }
        }
    }

    @Override
    public final String getDisplayName() {
        switch (this.kind) {
            case 0: {
                return this.hash;
            }
            case 1: {
                return "";
            }
            case 2: {
                return this.contentHash;
            }
            case 3: {
                return this.hash;
            }
            case 4: {
                // For items from the folder constructor, timestamp holds the JSON "size", so
                // identifier is returned only up to 20971520 bytes.
                // 20 MiB
                if (this.timestamp <= 20971520) {
                    return this.identifier;
                }
                return "";
            }
            // Same 20 MiB cut-off as kind 4: a timestamp of 20971520 returns identifier, and
            // 20971521 returns an empty string.
            case 5: {
                // 20 MiB
                if (this.timestamp <= 20971520) {
                    return this.identifier;
                } else {
                    return "";
                }
            }
            // Only names in hash that end in .pdf, compared in lower case with the root locale,
            // return path; "Report.PDF" qualifies.
            default: {
                if (this.hash.toLowerCase(Locale.ROOT).endsWith(".pdf")) {
                    return this.path;
                } else {
                    return "";
                }
            }
        }
    }

    /**
     * Kinds 4, 5 and other kinds return timestamp, which is where the three-argument constructor
     * and kind 6 store the JSON size.
     */
    @Override
    public final long getSize() {
        switch (this.kind) {
            case 0: {
                return this.size;
            }
            case 1: {
                return this.size;
            }
            case 2: {
                return this.size;
            }
            case 3: {
                return this.size;
            }
            case 4: {
                return this.timestamp;
            }
            case 5: {
                return this.timestamp;
            }
            default: {
                return this.timestamp;
            }
        }
    }
}
