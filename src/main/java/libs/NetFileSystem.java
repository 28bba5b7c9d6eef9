package libs;

/**
 * The base of file systems reached over a network connection (FTP, SMB, SFTP, ADB, Bluetooth,
 * S3): the root of such a location is a folder without asking the server, and files already
 * found may be looked up without a connection.
 */
public abstract class NetFileSystem extends ArchiveOptions {

    /** The files this connection has found, by path, or null before the first listing. */
    public FileLookup lookup;

    // The names NetTask calls the operations by, which it runs off the main thread by number;
    // each hands on to the operation as the file systems implement it.

    /** Operation 0: {@link #openStream(int, long, FileInfo)}. */
    public java.io.InputStream getThumbnail(int bufferSize, long offset, FileInfo entry) { return openStream(bufferSize, offset, entry); }

    /** Operation 3: {@link #getSpaceInfo(String, boolean)}. */
    public MetadataResult delete(String path, boolean deep) { return getSpaceInfo(path, deep); }

    /** Operation 4: {@link #setOwner}. */
    public boolean createFolder(int uid, String path, boolean recursive) { return setOwner(uid, path, recursive); }

    /** Operation 5: {@link #setGroup}. */
    public boolean createFile(int gid, String path, boolean recursive) { return setGroup(gid, path, recursive); }

    /** Operation 6: {@link #setPermissions}. */
    public boolean openItem(int mode, String path, boolean recursive) { return setPermissions(mode, path, recursive); }

    /** Operation 7: {@link #createSymlink}. */
    public FileInfo transfer(String linkPath, String target, boolean hard) throws Exception { return createSymlink(linkPath, target, hard); }

    /** Operation 8: {@link #setLastModified}. */
    public boolean openInputStream(FileInfo entry, long time, boolean markArchive, boolean removeArchive) { return setLastModified(entry, time, markArchive, removeArchive); }

    /** Operation 9: {@link #createDirectoryWithMode(String, com.fenbemex.ProgressListener, int)}. */
    public FileInfo download(String path, com.fenbemex.ProgressListener listener, int mode) { return createDirectoryWithMode(path, listener, mode); }

    /** Operation 10, by a connected store: {@link #resolveRemoteId(String)}. */
    public String resolveId(String path) { return resolveRemoteId(path); }

    /**
     * Keeps {@code entry} among the files this connection has found, by its path, and gives it
     * back.
     */
    public FileInfo wrapEntry(FileInfo entry) {
        if (lookup == null) {
            lookup = new FileLookup();
        }
        lookup.files.put(entry.path, entry);
        return entry;
    }

    /** Same as {@link #wrapEntry(FileInfo)}. */
    public FileInfo register(FileInfo entry) { return wrapEntry(entry); }

    /** Same as {@link #wrapEntry(FileInfo)}: a listed entry, made, is kept and given back. */
    public FileInfo complete(FileInfo entry) { return wrapEntry(entry); }

    /** Operation 11: {@link #executeCommand}. */
    public String[] rename(String dir, String command) throws Exception { return executeCommand(dir, command); }
}
