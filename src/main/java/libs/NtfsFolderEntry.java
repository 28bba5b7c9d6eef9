package libs;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Read-only folder {@link ArchiveEntry} whose children are read from its index entries.
 */
public final class NtfsFolderEntry implements ArchiveEntry {

	public final  Dispatcher entry;
	public final  FileRecord  connection;
	public final  java.lang.String      path;
	public final  ArrayList     children = new ArrayList();
	public final NtfsFolderEntry parent;
	public final FileSystemContext context;


	/**
	 * Create a new folder entry.
	 *
	 * @param context The volume the folder belongs to
	 * @param connection The record of this folder
	 * @param parent The parent folder, or {@code null} for the root
	 * @param name The path of this folder entry, or {@code null} for the root
	 */
	public NtfsFolderEntry(final FileSystemContext context, final FileRecord connection,
			final NtfsFolderEntry parent, final java.lang.String name) {
		this.context = context;
		entry = new Dispatcher(connection);
		this.connection = connection;
		this.parent = parent;
		path  = name;
	}

	/**
	 * @return name
	 */
	@Override
	public java.lang.String getName() {
		// The root folder is named after the volume label rather than a record's file name.
		if (parent == null) {
			return context.getLabel();
		}
		return connection.getFileName();
	}

    @Override
    public void setName(final java.lang.String entryName) {
        throw sneakyThrow(new ReadOnlyFsException());
	}

	/**
	 * @return isDirectory
	 */
	@Override
	public boolean isDirectory() {
		// Bit 2 of the record header's flags (at 0x16) marks a directory; bit 1 of the
		// standard information's attributes is the read-only one.
		return (connection.readShort(0x16) & 2) != 0;
	}

	@Override
	public boolean isOpen() {
		return (connection.getInfo().getFlags() & 2) != 0;
	}

	@Override
	public boolean isReadOnly() {
		return true;
	}

	/**
	 * @return childCount
	 */
	@Override
	public int getChildCount() {
		return context.bytesPerCluster;
	}

	/**
	 * @return isEmpty
	 */
	@Override
	public boolean isEmpty() {
		connection.getInfo().getFlags();
		return true;
	}

    @Override
    public ArchiveEntry getChild(final java.lang.String pathName) {
        throw sneakyThrow(new ReadOnlyFsException());
    }

	/**
	 * @return path
	 */
	@Override
	public java.lang.String getPath() {
		return path;
	}

	@Override
	public long getPackedSize() {
		final AttributeBuffer buffer = connection.getInfo();
		// The value at offset 20 is itself an offset into the buffer, and the timestamp sits 8
		// bytes past it.
		final int offs = buffer.readIntLE(20);
		// Windows file time (100 ns since 1601) to milliseconds since 1970, rounded down
		long fileTime = buffer.readLongLE(8 + offs) - 116444736000000000L;
		// Negative values round toward minus infinity, so -1 gives -1 ms where plain division
		// would give 0.
		if (fileTime < 0) {
			return -1 - (-fileTime - 1) / 10000;
		} else {
			fileTime /= 10000;
			return fileTime;
		}
	}

    @Override
    public void readInto(final long fileOffset, final ByteBuffer buffer, final long bufferOffset, final int bufferLength) throws ReadOnlyFsException {
        throw new ReadOnlyFsException();
	}

    /**
     * Size changes are silently ignored, while writes throw.
     */
    @Override
    public void setSize(final long newLength) {
	}

	/**
	 * @return modifiedTime
	 */
	@Override
	public long getModifiedTime() {
		return 0;
	}

    @Override
    public void writeBytes(final ByteBuffer buffer, final long offset) throws ReadOnlyFsException {
        throw new ReadOnlyFsException();
	}

	@Override
	public void close() {
	}

	@Override
	public void flush() {

	}

	/**
	 * @return list of child entries
	 */
	@Override
	public java.util.List listChildren() {
		// Children are scanned once and kept in this list; later calls return the same list object
		// without rescanning unless it is still empty.
		synchronized (FsLock.LOCK) {
			if (children.size() == 0) {
				final DirectoryEntryIterator seven = new DirectoryEntryIterator(context, entry);
				final Thread  thread = Thread.currentThread();

				final java.lang.String parentPath = path == null ? "/" : StringUtils2.combine(path, getName());

				while (seven.hasNext()) {
					// An interrupt stops the scan and keeps whatever children were already added.
					if (thread.isInterrupted()) {
						break;
					}

					final Dispatcher entry = (Dispatcher) seven.current;

					// The iterator advances before any skip, so the continue below never revisits
					// the same entry.
					seven.loadNext();

					final java.lang.String tempName = ((IndexEntry) entry.secondary).getFileName();
					if (".".equals(tempName) || "..".equals(tempName)) {
						continue;
					}

					// flagged entries are resolved by the dispatcher, the others become file entries
					if ((((IndexEntry) entry.secondary).readLongLE(72) & 0x10000000L) != 0) {
						children.add(resolveHandle(entry, parentPath));
					} else if ((((IndexEntry) entry.secondary).readLongLE(72) & 0x10000000L) == 0) {
						ArchiveEntry child;
						if ((((IndexEntry) entry.secondary).readLongLE(72) & 0x10000000L) != 0) {
							child = null;
						} else {
							// The FileInfo is cached on the dispatcher so repeated listings reuse
							// the same object.
							child = (ArchiveEntry) entry.cached;
							if (child == null) {
								final IndexEntry record = (IndexEntry) entry.secondary;
								final FileSystemContext volume = (FileSystemContext) entry.context;
								final NtfsFileEntry fileEntry = new NtfsFileEntry(volume, record, this, parentPath);
								entry.cached = fileEntry;
								child = fileEntry;
							}
						}
						children.add(child);
					}
				}
			}
		}

		return children;
	}

    @Override
    public void addChild(final ArchiveEntry entry) throws ReadOnlyFsException {
        throw new ReadOnlyFsException();
	}

	/**
	 * @return ArchiverEntry
	 */
    @Override
    public ArchiveEntry createChild(final java.lang.String pathName) {
        throw sneakyThrow(new ReadOnlyFsException());
	}

    @Override
    public void truncate(final long newLength) {
	}

	/** 
	 * 
	 * @param name name of the entry to look for
	 * @return matching entry or null
	 */
	public Dispatcher findEntry(final java.lang.String name) {
		synchronized (FsLock.LOCK) {
			final DirectoryEntryIterator seven = new DirectoryEntryIterator(context, entry);

			while (seven.hasNext()) {
				final Dispatcher entry = (Dispatcher) seven.current;

				seven.loadNext();

				// This is an exact, case-sensitive match, and "." and ".." are not skipped; it
				// returns null when nothing matches.
				if (((IndexEntry) entry.secondary).getFileName().equals(name)) {
					return entry;
				}
			}

			return null;
		}
	}

	/**
	 * The folder an index entry names, made once and kept on the entry.
	 *
	 * @param entry index entry of a folder in this one
	 * @param parentPath path of this folder
	 * @return the folder
	 */
	private NtfsFolderEntry resolveHandle(final Dispatcher entry, final java.lang.String parentPath) {
		if (entry.cached == null) {
			final IndexEntry index = (IndexEntry) entry.secondary;
			entry.cached = new NtfsFolderEntry(context, context.getRecordTable().getRecord(index.getUInt64(0)), this, parentPath);
		}
		return (NtfsFolderEntry) entry.cached;
	}

	// throws a checked exception from methods that do not declare it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
		// The RuntimeException return type lets callers write throw sneakyThrow(...), but the
		// method never actually returns.
		throw (T) thrown;
	}

}
