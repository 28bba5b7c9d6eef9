package libs;

/**
 * The base of file systems reached over a network connection (FTP, SMB, SFTP, ADB, Bluetooth,
 * S3): the root of such a location is a folder without asking the server, and files already
 * found may be looked up without a connection.
 */
public abstract class NetFileSystem extends ArchiveOptions {

    /** The files this connection has found, by path, or null before the first listing. */
    public FileLookup lookup;
}
