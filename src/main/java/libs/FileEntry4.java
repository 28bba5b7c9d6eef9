/*
 * Mutable record of one file entry: position, length, name, path, contents, modified date, owner
 * and flags.
 */
package libs;

import java.util.Date;

public final class FileEntry4
{
    public long position;
    public long length;
    public String name;
    public String path;
    public byte[] data;
    public Date modified;
    public UInt32 owner;
    public boolean isDirectory;
    public boolean deleted;

    public FileEntry4()
    {
        this.position = 0L;
        this.length = 0L;
        // A new entry starts at position and length zero, dated at construction time and not
        // marked deleted.
        this.modified = new Date();
        this.deleted = false;
    }
}
