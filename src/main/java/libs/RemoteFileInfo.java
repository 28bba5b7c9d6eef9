/*
 * Builds read-only file metadata from a JSON object, keeping name, MIME type, hash, creation time,
 * file type, key and size. The constructor reads each field once with the org.json opt methods, so
 * a missing key yields a default instead of an exception. The getters return those stored values
 * or fixed results. Path, prefix, suffix and extension are empty strings, while URI, label, args,
 * owner and cancel flag are null.
 */
package libs;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public final class RemoteFileInfo extends AbstractMetadata {
    public final java.lang.String fileName;
    public final java.lang.String mimeType;
    public final java.lang.String hash;
    public final long created;
    public final java.lang.String fileType;
    public final java.lang.String quickKey;
    public final long size;

    public RemoteFileInfo(JSONObject jSONObject) {
        jSONObject.optString("revision");
        fileName = jSONObject.optString("filename");
        mimeType = jSONObject.optString("mimetype");
        jSONObject.optString("flag");
        hash = jSONObject.optString("hash");
        // The created text is parsed with DateFormats2.DATE_TIME_FORMAT, and getLastModified
        // returns this value.
        created = RestUtils.parseDate(jSONObject.optString("created"), DateFormats2.DATE_TIME_FORMAT);
        jSONObject.optString("description");
        jSONObject.optString("privacy");
        fileType = jSONObject.optString("filetype");
        jSONObject.optString("password_protected").equalsIgnoreCase("yes");
        quickKey = jSONObject.optString("quickkey");
        try {
            Integer.parseInt(jSONObject.optString("views"));
        } catch (Exception e) {
        }
        try {
            Integer.parseInt(jSONObject.optString("downloads"));
        } catch (Exception e) {
        }
        // A missing or non-numeric size becomes 0 instead of failing construction; a size of
        // "2048" gives 2048.
        long parsedSize;
        try {
            parsedSize = Long.parseLong(jSONObject.optString("size"));
        } catch (Exception e) {
            parsedSize = 0;
        }
        size = parsedSize;
        JSONObject optJSONObject = jSONObject.optJSONObject("links");
        new AtomicBoolean(!StringUtils.isEmpty(optJSONObject != null ? optJSONObject.optString("view") : null));
    }

    @Override
    public final android.net.Uri getUri() {
        return null;
    }

    @Override
    public final boolean isEnabled() {
        // Returns false whatever the JSON held.
        return false;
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
    public final java.lang.String getPath() {
        return "";
    }

    @Override
    public final java.lang.String getHash() {
        return hash;
    }

    @Override
    public final java.lang.String getExtension() {
        return "";
    }

    @Override
    public final java.lang.String getKey() {
        return quickKey;
    }

    @Override
    public final long getLastModified() {
        return created;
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
    public final java.lang.String getMimeType() {
        return mimeType;
    }

    @Override
    public final java.lang.String getFileName() {
        return fileName;
    }

    @Override
    public final java.lang.String getOwner() {
        return null;
    }

    @Override
    public final AtomicBoolean getCancelFlag() {
        return null;
    }

    @Override
    public final long getSize() {
        return size;
    }

    @Override
    public final java.lang.String getDisplayName() {
        // Joins file type, key and hash with "|"; type "doc", key "k1" and hash "h" give
        // "doc|k1|h".
        return fileType + "|" + quickKey + "|" + hash;
    }
}
