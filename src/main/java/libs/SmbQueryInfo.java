/*
 * Holds the standard-information fields an SMB query fills in. Of the SmbFileInfo methods only
 * getSize carries data, returning endOfFile rather than allocationSize; getTime and getAttributes
 * return 0.
 */
package libs;

public final class SmbQueryInfo implements SmbFileInfo {
    public boolean deletePending;
    public long allocationSize;
    public long endOfFile;
    public boolean directory;
    public int numberOfLinks;

    @Override
    public final long getTime() {
        return 0;
    }

    @Override
    public final long getSize() {
        return this.endOfFile;
    }

    @Override
    public final int getAttributes() {
        return 0;
    }

    @Override
    public final java.lang.String toString() {
        return new java.lang.String("SmbQueryInfoStandard[allocationSize=" + this.allocationSize + ",endOfFile=" + this.endOfFile + ",numberOfLinks=" + this.numberOfLinks + ",deletePending=" + this.deletePending + ",directory=" + this.directory + "]");
    }
}
