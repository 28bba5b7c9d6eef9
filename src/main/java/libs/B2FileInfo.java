/*
 * Turns one JSON entry of a file listing, plus the folder it was listed under, into a cloud item.
 * The constructor settles every field, and the overrides only return those fields or fixed values.
 */
package libs;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public final class B2FileInfo extends CloudItem {

    /**
     * When the JSON lacks them, fileId and contentSha1 become empty strings rather than null,
     * because optString is used.
     */
    public java.lang.String fileId, contentSha1;
    public boolean directory;
    public long size, timestamp;
    public java.lang.String fileName;
    public java.lang.String path;

    
    public B2FileInfo (final java.lang.String parentPath, final JSONObject fileInfo) {
        directory = fileInfo.optBoolean("dir", false);
        fileId = fileInfo.optString("fileId");
        // optLong gives 0 for a missing key, so a zero size falls back to contentLength; for
        // example, {"contentLength":42} gives size 42.
        size = fileInfo.optLong("size");
        if (size == 0) {
            size = fileInfo.optLong("contentLength");
        }
        contentSha1 = fileInfo.optString("contentSha1", "");
        
        fileName = StringUtils.joinPath(parentPath, fileInfo.optString("fileName"));
        // An empty name becomes "/" and "a.txt" becomes "/a.txt".
        if (fileName.length() == 0 || fileName.charAt(0) != '/')
            fileName = "/" + fileName; // ensure a leading slash
        path = StringUtils.toPath(fileName, false, false);
        
        java.lang.String parent = StringUtils.getParentPath(fileName);
        
        // a ".bzEmpty" entry stands for a directory
        if (fileName.endsWith("/.bzEmpty")) {
            // A ".bzEmpty" marker is reported as the folder that holds it, using the parent taken
            // above.
            directory = true;
            fileName = parent;
            path = StringUtils.toPath(parent, false, false);
            StringUtils.getParentPath(fileName);
        }
        
        JSONObject fileInfo2 = fileInfo.optJSONObject("fileInfo");
        if (fileInfo2 != null) {
            // src_last_modified_millis wins over the upload time; a non-numeric value makes
            // Long.parseLong throw NumberFormatException out of the constructor.
            java.lang.String prev = fileInfo2.optString("src_last_modified_millis");
            if (!StringUtils.isBlank(prev))
                timestamp = Long.parseLong(prev);
        }
        // This branch also runs when the stored millis parse to 0, and timestamp stays 0 if
        // uploadTimestamp is missing too.
        if (timestamp == 0)
            timestamp = fileInfo.optLong("uploadTimestamp", 0);
    }

    @Override
    public final long getLastModified() {
        return timestamp;
    }

    @Override
    public final long getSize() {
        return size;
    }

    @Override
    public final boolean isEnabled() {
        return directory;
    }
    
    @Override
    public final java.lang.String getDisplayName() {
        return ""; //$NON-NLS-1$
    }

    @Override
    public final java.lang.String getKey() {
      return null;
    }

    @Override
    public final java.lang.String getLabel() { return null; }

    @Override
    public final java.lang.String getExtension() {
        return contentSha1;
    }

    @Override
    public final java.lang.String getMimeType() {
        return "";
    }
    
    @Override
    public final java.lang.String getOwner() {
    	// A blank fileId leaves just a colon in front of the encoded name.
    	return (StringUtils.isBlank(fileId) ? "" : fileId) + ":" + AppContext.encode(fileName);
    }

    @Override
    public final java.lang.String getHash() {
      return null;
    }

    @Override
    public final java.lang.String getFileName() {
        // Returns the path form rather than the slash-prefixed fileName.
        return path;
    }

    @Override
    public final java.lang.String getPath() {
        return ""; //$NON-NLS-1$
    }

    @Override
    public final java.lang.String getPrefix() {
        return ""; //$NON-NLS-1$
    }


    @Override
    public final java.lang.String getSuffix() {
        return ""; //$NON-NLS-1$
    }


    @Override
    public final java.lang.Object[] getArgs() {
        return null;
    }


    @Override
    public final android.net.Uri getUri() {
      return null;
    }


    @Override
    public final AtomicBoolean getCancelFlag() {
      return null;
    }

    /**
     * Leaves every field at its Java default: null strings, false and 0.
     */
    public B2FileInfo() {}

}
