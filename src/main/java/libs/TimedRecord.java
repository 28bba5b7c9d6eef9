/*
 * Holds file metadata in public fields that callers set directly, and returns those fields through
 * the AbstractMetadata getters. The getters with no field behind them return fixed values: null,
 * an empty string, or false.
 */
package libs;

import java.util.concurrent.atomic.AtomicBoolean;

public final class TimedRecord extends AbstractMetadata {

    public String fileName;

    public String owner;

    public String extension;

    public String key;

    public long lastModified;

    public long size;


    @Override
    public final String getFileName() {
        return this.fileName;
    }

    @Override
    public final String getOwner() {
        return this.owner;
    }

    /**
     * The size; the last-modified time is held in lastModified.
     */
    @Override
    public final long getSize() {
        return this.size;
    }

    @Override
    public final String getExtension() {
        return this.extension;
    }

    @Override
    public final long getLastModified() {
        return this.lastModified;
    }

    @Override
    public final String getKey() {
        return this.key ;
    }

    /**
     * Reads the same field as getOwner, so changing owner changes both.
     */
    @Override
    public final String getDisplayName() {
        return this.owner;
    }


    @Override
    public final String getLabel() {
        return null;
    }

    @Override
    public final String getPath() {
        // An empty string rather than null, so callers can use string methods on the result
        // without a null check.
        return "";
    }

    @Override
    public final String getHash() {
        return null;
    }

    @Override
    public final AtomicBoolean getCancelFlag() {
        // Returns null rather than a flag, so a caller must check the result before calling get or
        // set on it.
        return null;
    }

    @Override
    public final boolean isEnabled() {
        // Always false, because no field or constructor here can change it.
        return false;
    }

    @Override
    public final String getMimeType() {
        return "";
    }

    @Override
    public final android.net.Uri getUri() {
        return null;
    }

    @Override
    public final String getPrefix() {
        return "";
    }

    @Override
    public final String getSuffix() {
        return "";
    }

    @Override
    public final Object[] getArgs() {
        // Null rather than an empty array, so callers must check the result before reading its
        // length.
        return null;
    }
}
