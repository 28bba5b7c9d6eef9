package libs;

import java.util.ArrayList;

/**
 * Holds one task. key and hash come from a signature of the constructor arguments, so equal
 * arguments give equal keys.
 */
public final class TaskInfo implements Comparable {

    public final java.lang.String title;
    public final java.lang.String folder;
    public final long createdTime;
    public final long modifiedTime;
    public final long totalSize;
    public final java.lang.String sourcePath;
    public final ArrayList files;
    public final java.lang.String destPath;
    public final java.lang.String mimeType;
    public final boolean flag;
    public final boolean overwrite;
    public final boolean extraFlag;
    public final java.lang.String extra1;
    public final java.lang.String extra2;
    public final java.lang.String extra3;
    public final int taskType;
    public final int hash;

    public final java.lang.String key;

    /** The signature below, URL-encoded: the record the task list is saved as. */
    public final java.lang.String serialized;

    // The names the task screens read some fields by.
    /** The files of the task, as {@link #files}. */
    public final ArrayList paths;
    /** Whether the file names are a regular expression, as {@link #flag}. */
    public final boolean regex;
    /** Whether the task runs only while charging, as {@link #extraFlag}. */
    public final boolean charging;
    /** The key of an encrypted folder the task uses, as {@link #extra3}. */
    public final java.lang.String encfsKey;
    /** The id of the task this one runs after, as {@link #taskType}. */
    public final int parentId;
    /** The same id, as the fourth extra value of the task's intent. */
    public final int extra4;

    public TaskInfo(long createdTime, long modifiedTime, long totalSize, java.lang.String folder,
            java.lang.String sourcePath, ArrayList files, java.lang.String destPath, java.lang.String mimeType,
            boolean flag, boolean overwrite, boolean extraFlag,
            java.lang.String extra1, java.lang.String extra2, java.lang.String extra3, java.lang.String title,
            int taskType) {
        this.folder = folder;
        this.createdTime = createdTime;
        this.modifiedTime = modifiedTime;
        this.totalSize = totalSize;
        this.sourcePath = sourcePath;
        this.files = files;
        this.destPath = destPath;
        this.mimeType = mimeType;
        this.flag = flag;
        this.overwrite = overwrite;
        this.extraFlag = extraFlag;
        // The signature below encodes the title argument, not this fallback.
        this.title = StringUtils2.isEmpty(title) ? "Title" : title;
        this.extra1 = extra1;
        this.extra2 = extra2;
        this.extra3 = extra3;
        this.taskType = taskType;
        this.paths = files;
        this.regex = flag;
        this.charging = extraFlag;
        this.encfsKey = extra3;
        this.parentId = taskType;
        this.extra4 = taskType;

        StringBuilder signature = new StringBuilder();
        // Field order and the "|" separator are part of every key; changing either changes all
        // keys. A null extra3 becomes an empty field.
        signature.append("com.fenbemex.ACTION_TASK").append("|");
        signature.append(createdTime)
                .append("|").append(folder)
                .append("|").append(HubUtils.base64EncodeString(sourcePath))
                .append("|").append(HubUtils.base64EncodeString(destPath))
                .append("|").append(mimeType)
                .append("|").append(totalSize)
                .append("|").append(flag)
                .append("|").append(extra1)
                .append("|").append(HubUtils.base64EncodeString(extra2))
                .append("|").append(HubUtils.base64EncodeString(title))
                .append("|").append(1)
                .append("|").append(taskType)
                .append("|").append(extra3 != null ? HubUtils.base64EncodeString(extra3) : "")
                .append("|").append(overwrite)
                .append("|").append(extraFlag)
                .append("|").append(modifiedTime);
        this.key = AppContext.digest(signature.toString());
        this.serialized = AppContext.encode(signature.toString());
        // Math.abs leaves Integer.MIN_VALUE negative, so that one value is the only negative hash.
        this.hash = Math.abs(StringUtils2.hashString(signature.toString()));
    }

    @Override
    public int compareTo(java.lang.Object obj) {
        // Orders by hash; with both hashes at least 0, the difference cannot overflow.
        return this.hash - ((TaskInfo) obj).hash;
    }

    @Override
    public int hashCode() {
        return this.hash;
    }

    @Override
    public java.lang.String toString() {
        return this.title;
    }
}
