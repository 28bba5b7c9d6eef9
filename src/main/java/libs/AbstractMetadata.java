/*
 * Defines the base type for file-like entries: subclasses must supply the path, size and
 * last-modified time, and every other getter returns a fixed default unless it is overridden. Text
 * getters default to an empty string. The cancel flag, busy flag, hash, alias, preview, label,
 * URI, args and key default to null. The duration defaults to 0, isDirectory to false and
 * isEnabled to true.
 */
package libs;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AbstractMetadata {
    /**
     * Returns null here, so a subclass that does not override it gives callers no flag object at
     * all.
     */
    public AtomicBoolean getCancelFlag() {
        return null;
    }

    public java.lang.String getDisplayName() {
        return "";
    }

    public java.lang.String getExtension() {
        return "";
    }

    public java.lang.String getFileName() {
        return "";
    }

    /**
     * Unlike the text getters, this defaults to null rather than an empty string.
     */
    public java.lang.String getHash() {
        return null;
    }

    public java.lang.String getParentPath() {
        return "";
    }

    public java.lang.String getParentName() {
        return "";
    }

    public java.lang.String getQuery() {
        return "";
    }

    public java.lang.String getTitle() {
        return "";
    }

    public java.lang.String getAlias() {
        return null;
    }

    public java.lang.String getPreview() {
        return null;
    }

    /** The play time in ms, 0 when the entry has none. */
    public long getDuration() {
        return 0L;
    }

    public java.util.concurrent.atomic.AtomicBoolean getBusy() {
        return null;
    }

    public boolean isDirectory() {
        return false;
    }

    /** The MIME type that the entry's extension gives, or "" when none. */
    public java.lang.String getMimeTypeByExtension() {
        return "";
    }

    public abstract long getLastModified();

    public java.lang.String getLabel() {
        return null;
    }

    public java.lang.String getMimeType() {
        return "";
    }

    public java.lang.String getOwner() {
        return "";
    }

    public abstract java.lang.String getPath();

    public java.lang.String getPrefix() {
        return "";
    }

    public java.lang.String getSuffix() {
        return "";
    }

    public abstract long getSize();

    public android.net.Uri getUri() {
        return null;
    }

    public java.lang.Object[] getArgs() {
        return null;
    }

    public java.lang.String getKey() {
        return null;
    }

    public boolean isEnabled() {
        return true;
    }
}
