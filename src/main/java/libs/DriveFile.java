/*
 * Builds a file-or-folder record from one item of a remote file listing's JSON, reading its id,
 * name, times, checksums, shortcut target, media size and parents. Each field is parsed once in
 * the constructor, and the AbstractMetadata getters then hand the values out under generic names:
 * getPrefix, getExtension and getSuffix give the three checksums, and getCancelFlag gives the
 * shared flag. getOwner packs parent, id, type, team drive and target into one colon-joined
 * string. If parsing throws, the error is logged with the name read so far and then rethrown.
 */
package libs;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DriveFile extends AbstractMetadata
{
    public long durationMillis;
    public int width;
    public int height;
    public boolean folder;
    /**
     * Every parent id from the JSON "parents" array, in array order; parentId holds only the first
     * one, or the caller's value.
     */
    public final ArrayList parentIds = new ArrayList<>();
    public String name = "";
    public String md5Checksum;
    public String sha1Checksum;
    public String sha256Checksum;
    public String mimeType;
    public String customName = "";
    public String targetId;
    public String displayName;
    public String fileId = "";
    /** Where a search found the item: its folder path under the root, set by the search. */
    public String path;
    public String parentId = "";
    /**
     * Set from the JSON "shared" flag and returned as-is by getCancelFlag.
     */
    public AtomicBoolean shared;
    public String thumbnailLink;
    /**
     * Stays -1 when a file's JSON has no "size"; folders never read it, and getSize reports 0 for
     * them.
     */
    public long size;
    public String teamDriveId;
    public long modifiedTime;

    public DriveFile() {
    }

    /**
     * A non-empty parentId_ takes priority over the first entry of "parents"; pass null or empty
     * to keep the JSON's parent.
     */
    public DriveFile(final String parentId_, final JSONObject jsonObject_) {
        try {
            this.fileId = jsonObject_.optString("id");
            this.shared = new AtomicBoolean(jsonObject_.optBoolean("shared"));
            // A name such as "a/b" becomes "a%2Fb", so name and displayName never contain a '/'
            // separator.
            this.displayName = (this.name = jsonObject_.optString("name").replace("/", "%2F"));
            this.customName = jsonObject_.optString("custom_name");
            this.modifiedTime = RestUtils.parseDate(jsonObject_.optString("modifiedTime"), DateFormats.DEFAULT_FORMAT);
            this.mimeType = jsonObject_.optString("mimeType");
            this.teamDriveId = jsonObject_.optString("teamDriveId");
            jsonObject_.optBoolean("starred");
            final String optString = jsonObject_.optString("kind", "");
            // The item counts as a folder when its mimeType is the folder type or its "kind" is
            // "drive#drive".
            boolean folder = "application/vnd.google-apps.folder".equals(this.mimeType) || "drive#drive".equals(optString);
            this.folder = folder;
            // Thumbnail, size and checksums are read only for non-folders; a folder keeps null
            // checksums and size 0.
            if (!folder) {
                this.thumbnailLink = jsonObject_.optString("thumbnailLink");
                this.size = jsonObject_.optLong("size", -1L);
                this.md5Checksum = jsonObject_.optString("md5Checksum", "");
                this.sha1Checksum = jsonObject_.optString("sha1Checksum", "");
                this.sha256Checksum = jsonObject_.optString("sha256Checksum", "");
            }
            // For a shortcut, mimeType is replaced by the target's type and targetId is recorded,
            // so later getters describe the target; iconLink fills in only when no thumbnailLink
            // was found.
            if ("application/vnd.google-apps.shortcut".equals(this.mimeType)) {
                final JSONObject shortcutDetails = jsonObject_.optJSONObject("shortcutDetails");
                if (shortcutDetails != null) {
                    this.targetId = shortcutDetails.optString("targetId", "");
                    this.mimeType = shortcutDetails.optString("targetMimeType", "");
                    if (StringUtils2.isEmpty(this.thumbnailLink)) {
                        this.thumbnailLink = jsonObject_.optString("iconLink", "");
                    }
                }
            }
            final JSONObject imageMetadata = jsonObject_.optJSONObject("imageMediaMetadata");
            if (imageMetadata != null) {
                this.width = imageMetadata.optInt("width", 0);
                this.height = imageMetadata.optInt("height", 0);
            }
            // Video metadata is read after image metadata, so when both are present the video
            // width and height win.
            final JSONObject videoMetadata = jsonObject_.optJSONObject("videoMediaMetadata");
            if (videoMetadata != null) {
                this.width = videoMetadata.optInt("width", 0);
                this.height = videoMetadata.optInt("height", 0);
                // The duration arrives as a string and is parsed with 0 as the fallback value.
                this.durationMillis = AppContext.parseLong(0L, videoMetadata.optString("durationMillis", "0"));
            }
            final ArrayList<String> list = new ArrayList<>();
            final JSONArray optJSONArray = jsonObject_.optJSONArray("parents");
            if (optJSONArray != null) {
                for (int i = 0; i < optJSONArray.length(); ++i) {
                    list.add(optJSONArray.optString(i));
                }
            }
            // parentId becomes the first parent, or "" if that entry is null; with no parents it
            // keeps its "" default.
            if (list.size() > 0) {
                this.parentIds.addAll(list);
                String s;
                if (list.get(0) != null) {
                    s = list.get(0);
                }
                else {
                    s = "";
                }
                this.parentId = s;
            }
            // Runs last so that a caller-supplied parent overrides the one taken from the JSON.
            if (!StringUtils2.isEmpty(parentId_)) {
                this.parentId = parentId_;
            }
        }
        catch (Throwable t) {
            // The log line uses whatever name was parsed before the failure, which may still be
            // "".
            AppLog.errorTagged("DRIVE", this.name + " > " + StringUtils2.describe(t));
            throw sneakyThrow(ViewUtils.propagate(t));
        }
    }

    /**
     * Returns the JSON "custom_name", which optString gives as "" when absent.
     */
    @Override
    public final String getLabel() {
        return this.customName;
    }

    @Override
    public final boolean isEnabled() {
        // True only for folders, as decided in the constructor.
        return this.folder;
    }

    /** Same as {@link #isEnabled()}: whether the item is a folder. */
    @Override
    public final boolean isDirectory() { return isEnabled(); }

    /**
     * No owner name is kept for these items, so this is always "".
     */
    public final String getOwnerName() {
        return "";
    }

    /**
     * No group is kept for these items, so this is always "".
     */
    public final String getGroup() {
        return "";
    }

    @Override
    public final String getPrefix() {
        // Returns the MD5 checksum; null for folders, "" for a file whose JSON has none.
        return this.md5Checksum;
    }

    @Override
    public final String getExtension() {
        // Returns the SHA-1 checksum, with the same null and "" cases as getPrefix.
        return this.sha1Checksum;
    }

    @Override
    public final String getSuffix() {
        // Returns the SHA-256 checksum, with the same null and "" cases as getPrefix.
        return this.sha256Checksum;
    }

    @Override
    public final String getOwner() {
        // An item with no id yields "" rather than a half-filled key.
        if (StringUtils2.isEmpty(this.fileId)) {
            return "";
        }
        // For example parentId "p", fileId "f", mimeType "image/png", an empty teamDriveId and no
        // targetId give "p:f:image/png::".
        return this.parentId + ":" + this.fileId + ":" + this.mimeType + ":" + this.teamDriveId + ":" + (StringUtils2.isEmpty(this.targetId) ? "" : this.targetId);
    }

    @Override
    public final long getLastModified() {
        return this.modifiedTime;
    }

    @Override
    public final String getKey() {
        // No key is kept for these items; callers get null.
        return null;
    }

    @Override
    public final Object[] getArgs() {
        // Boxed as Integer, Integer, Long in that order; the values are 0 unless image or video
        // metadata supplied them.
        return new Object[] { this.width, this.height, this.durationMillis };
    }

    @Override
    public final String getMimeType() {
        // Native document, spreadsheet and presentation types map to their office formats,
        // drawings, forms, maps and sites map to image/jpeg, and any other type is returned
        // unchanged.
        String result = mimeType;
        switch (result) {
            case "application/vnd.google-apps.spreadsheet":
                result = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
                break;
            case "application/vnd.google-apps.document":
                result = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
                break;
            case "application/vnd.google-apps.presentation":
                result = "application/vnd.openxmlformats-officedocument.presentationml.presentation";
                break;
            case "application/vnd.google-apps.drawing":
            case "application/vnd.google-apps.form":
            case "application/vnd.google-apps.map":
            case "application/vnd.google-apps.site":
                result = "image/jpeg";
                break;
        }
        return result;
    }

    @Override
    public final String getFileName() {
        return this.name;
    }

    @Override
    public final String getDisplayName() {
        return this.displayName;
    }

    @Override
    public final AtomicBoolean getCancelFlag() {
        return this.shared;
    }

    @Override
    public final long getSize() {
        // Folders always report 0 bytes, whatever size holds.
        if (this.folder) {
            return 0L;
        }
        return this.size;
    }

    @Override
    public final android.net.Uri getUri() {
        // The thumbnail link, or null when the item has none.
        return StringUtils2.isEmpty(this.thumbnailLink) ? null : android.net.Uri.parse(this.thumbnailLink);
    }

    /** The folder path a search found the item under (see path). */
    @Override
    public final String getPath() {
        return this.path;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T)thrown;
    }
}
