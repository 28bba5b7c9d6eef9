package libs;

import java.util.Calendar;

/**
 * One entry of an FTP directory listing, parsed from an MLSD fact line or a Unix-style LIST line.
 */
public final class FtpEntry {
    /** Entry name without its directory. */
    public String name;
    /** 0 for a file, 1 for a directory, 2 for a symbolic link. */
    public int type;
    /** Size in bytes. */
    public long size;
    /** Last modification time, or null when the server gave none. */
    public Calendar timestamp;
    /** Permission bits for user, group and others: 1 read, 2 write, 4 execute. */
    public final int[] perms = new int[3];
    /** Permission string such as "drwxr-xr-x" as the server sent it, or null. */
    public String permString;
    /** Owner name, or null. */
    public String owner;
    /** Group name, or null. */
    public String group;
    /** Target of a symbolic link, or null. */
    public String linkTarget;
    /** True for names starting with a dot. */
    public boolean hidden;

    public FtpEntry() {
        super();
    }
}
