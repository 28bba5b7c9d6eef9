package libs;

import java.util.concurrent.atomic.AtomicBoolean;

public final class TimedRecord extends AbstractMetadata {

    public String X;

    public String Y;

    public String Mu;

    public String ID;

    public long Z;

    public long Nu;


    @Override
    public final String getFileName() {
        return this.X;
    }

    @Override
    public final String getOwner() {
        return this.Y;
    }

    /**
     * Size comes from Nu; the last-modified time is held in Z.
     */
    @Override
    public final long getSize() {
        return this.Nu;
    }

    @Override
    public final String getExtension() {
        return this.Mu;
    }

    @Override
    public final long getLastModified() {
        return this.Z;
    }

    @Override
    public final String getKey() {
        return this.ID ;
    }

    /**
     * Reads the same field as getOwner, so changing Y changes both.
     */
    @Override
    public final String getDisplayName() {
        return this.Y;
    }


    /**
     * Callers must handle null here and from getHash, getCancelFlag, getUri and getArgs.
     */
    @Override
    public final String getLabel() {
        return null;
    }

    @Override
    public final String getPath() {
        return "";
    }

    @Override
    public final String getHash() {
        return null;
    }

    @Override
    public final AtomicBoolean getCancelFlag() {
        return null;
    }

    /**
     * Always false, so every record reports itself as disabled.
     */
    @Override
    public final boolean isEnabled() {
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
        return null;
    }
}
