/*
 * Data holder with four public fields and no behavior; each field is zero until a caller sets it.
 */
package libs;

public final class FileStamp {
    public long timestamp;
    public long size;
    public long position;
    public int flags;
}
