/*
 * Cloud item built from a OneDrive JSON entry, mapping its fields onto the CloudItem accessors.
 * When the entry wraps a remoteItem, the constructor keeps the outer name but reads id, parent,
 * drive, date, size and hashes from the inner object. getPrefix, getExtension and getLabel return
 * the stored quickXorHash, sha1Hash and customName. getOwner joins parent, item and drive ids into
 * a composite key, which getDisplayName also returns. Path, mime type and suffix are empty, and
 * key, hash, args and uri are null.
 */
package libs;

import java.lang.Object;
import java.lang.String;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public final class OneDriveItem extends CloudItem {

    /**
     * The constructor sets this to true when the entry has a shared value, and getCancelFlag hands
     * out this same instance.
     */
    public AtomicBoolean shared;
    public String customName;
    public String driveId;
    public String itemId;
    public String parentId;
    public String name;

    public boolean isFolder;
    public boolean isPersonal;
    public boolean remote;

    public String sha1Hash;
    public String quickXorHash;

    public long modifiedTime;
    public long size;

    @Override
    public final String getPath() {
        return "";
    }

    @Override
    public final String getMimeType() {
        return "";
    }

    @Override
    public final String getPrefix() {
        return quickXorHash;
    }

    @Override
    public final String getSuffix() {
        return "";
    }

    @Override
    public final String getExtension() {
        return sha1Hash;
    }

    @Override
    public final String getLabel() {
        return customName;
    }

    @Override
    public final String getFileName() {
        return name;
    }

    @Override
    public final long getLastModified() {
        return modifiedTime;
    }

    @Override
    public final AtomicBoolean getCancelFlag() {
        return shared;
    }

    @Override
    public final String getKey() {
        return null;
    }

    @Override
    public final String getDisplayName() {
        return getOwner();
    }

    @Override
    public final long getSize() {
        return size;
    }

    @Override
    public final String getOwner() {
        String itemId = this.itemId;
        if (StringUtils2.isEmpty(itemId)) return "";
        return parentId + ":" + itemId + ":" + driveId;
    }

    @Override
    public final String getHash() {
        return null;
    }

    @Override
    public final Object[] getArgs() {
        return null;
    }

    @Override
    public final android.net.Uri getUri() {
        return null;
    }

    @Override
    public final boolean isEnabled() {
        // Only folder entries report enabled.
        return isFolder;
    }

    public OneDriveItem(String defaultDriveId, String defaultParentId, JSONObject entry) {
        sha1Hash = "";
        quickXorHash = "";
        driveId = defaultDriveId;
        JSONObject remoteItem = entry.optJSONObject("remoteItem");
        if (remoteItem != null) {
            remote = true;
            name = entry.optString("name");

            if (StringUtils2.isEmpty(name)) name = entry.optString("displayName");

            // From here on every lookup reads the inner remoteItem object.
            entry = remoteItem;
        }

        itemId = entry.optString("id");

        if (StringUtils2.isEmpty(name)) name = entry.optString("name");
        if (StringUtils2.isEmpty(name)) name = entry.optString("displayName");
        // A nameless root entry becomes ROOT; any other nameless entry gets a placeholder that
        // contains its id.
        if (StringUtils2.isEmpty(name)) {
            AppLog.errorTagged("OneDrive", "No-name item > " + entry);
            if (entry.has("root")) name = "ROOT";
            else name = "NO NAME - " + itemId;
        }

        customName = entry.optString("custom_name");

        String parentId = null;
        JSONObject parentReference = entry.optJSONObject("parentReference");
        if (parentReference != null) {
            isPersonal = "personal".equalsIgnoreCase(parentReference.optString("driveType"));
            if (parentReference.has("id")) parentId = parentReference.optString("id");

            // Remote items replace the default drive id with the parent reference's driveId, which
            // may be empty.
            if (remote) this.driveId = parentReference.optString("driveId");
        }
        // An empty parent id falls back to the caller's default, and the next lines turn null or
        // empty ids into empty strings.
        if (StringUtils2.isEmpty(parentId)) parentId = defaultParentId;
        this.parentId = parentId;

        if (StringUtils2.isEmpty(parentId)) this.parentId = "";
        if (StringUtils2.isEmpty(driveId)) this.driveId = "";

        String date = entry.optString("lastModifiedDateTime");
        if (!StringUtils2.isEmpty(date)) {
            // Length alone picks the parse format; any other length, such as 21, is only logged
            // and leaves modifiedTime at 0.
            if (date.length() == 20)
                modifiedTime = DateParser.parse(date, DateFormats.formatSeconds);
            else if (date.length() == 22)
                modifiedTime = DateParser.parse(date, DateFormats.formatDeciseconds);
            else if (date.length() == 23)
                modifiedTime = DateParser.parse(date, DateFormats.formatCentiseconds);
            else if (date.length() == 24)
                modifiedTime = DateParser.parse(date, DateFormats.formatMilliseconds);
            else
                AppLog.debugTagged("OneDrive", "Unknown date format > " + date);
        }

        JSONObject folder = entry.optJSONObject("folder");
        if (folder != null) {
            isFolder = true;
            // Folders keep a size of 0; these values are read but not stored
            folder.optInt("childCount");
            entry.optLong("size");
        } else {
            size = entry.optLong("size");
        }

        shared = new AtomicBoolean(entry.opt("shared") != null);
        JSONObject file = entry.optJSONObject("file");
        if (file != null && file.has("hashes")) {
            JSONObject hashes = file.optJSONObject("hashes");
            if (hashes != null) {
                // Personal drives take sha1Hash when it is present; otherwise quickXorHash is
                // read, so at most one of the two is filled and the other stays empty.
                if (isPersonal && hashes.has("sha1Hash")) sha1Hash = hashes.optString("sha1Hash", "");
                else quickXorHash = hashes.optString("quickXorHash", "");
            }
        }
    }

    /**
     * Leaves every field at its Java default, so the string fields and shared are null.
     */
    public OneDriveItem() {}
}
