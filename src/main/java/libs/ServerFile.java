package libs;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A path relative to rootPath whose FileInfo and existence are looked up lazily and cached.
 * getStat builds stat once and keeps it.
 */
public final class ServerFile {

    public final ArchiveOptions fileSystem;

    public java.lang.String path;

    public FileInfo file;

    public SftpFileAttributes stat;

    public AtomicBoolean exists;

    public final UsbHelper cache;

    public final java.lang.String rootPath;

    public final java.lang.String key;

    /**
     * Returns false without creating anything if the file is already present. Any failure leaves
     * file null and caches exists as false. true only after a successful create, which is also
     * announced.
     */
    public final boolean load() {
        if (isPresent()) {
            return false;
        }
        try {
            FileInfo updatedFile = fileSystem.createFile(buildPath());
            file = updatedFile;
            // Relies on the returned path starting with rootPath. Example: rootPath "/mnt" and
            // "/mnt/a/b" give "/a/b".
            path = updatedFile.path.substring(rootPath.length());
        } catch (Throwable th) {
            file = null;
        }
        boolean found = file != null;
        exists = new AtomicBoolean(found);
        boolean loaded = isPresent();
        if (loaded) {
            HubUtils.notifyAdded(file);
        }
        return loaded;
    }

    /**
     * A missing file counts as already removed and returns true.
     */
    public final boolean remove() {
        if (!isPresent()) {
            return true;
        }
        boolean success = file.delete(0);
        if (success) {
            HubUtils.notifyRemoved(file, file.directory);
            file = null;
            exists = new AtomicBoolean(false);
        }
        return success;
    }

    /**
     * Built once and cached, so later changes to the file are not reflected.
     */
    public final SftpFileAttributes getStat() throws FileNotFoundException {
        if (!isPresent()) {
            throw new FileNotFoundException();
        }
        if (stat == null) {
            int type = file.directory ? 2 : 1;
            java.lang.String charset = Charsets.UTF_8.name();
            long entrySize = 0;
            SftpFileAttributes entry = new SftpFileAttributes();
            entry.flags = 0L;
            entry.timestamp = null;
            entry.owner = null;
            entry.group = null;
            entry.mode = null;
            entry.createdTime = null;
            entry.createdExtra = null;
            entry.accessTime = null;
            entry.accessExtra = null;
            entry.modifiedTime = null;
            entry.modifiedExtra = null;
            entry.entries = new Vector();
            entry.extendedAttributes = new HashMap();
            entry.attributeBits = new UInt32(0L);
            entry.path = charset;
            entry.type = type;
            stat = entry;
            // Both values come from lastModified, in ms, converted to seconds, e.g. 1700000000123
            // gives 1700000000. accessTime stays null.
            ByteValue atime = new ByteValue(!isPresent()
                    ? 0L
                    : (file.timestamp / 1000));
            ByteValue mtime = new ByteValue(!isPresent()
                    ? 0L
                    : (file.timestamp / 1000));
            stat.createdTime = atime;
            stat.modifiedTime = mtime;
            stat.flags = 0x28 | stat.flags;

            // Owner write is always set and group and other get nothing. Readable gives
            // "rw-------" = 256|128 = 384 (0600). Otherwise 128 (0200).
            java.lang.String permString = ((!isPresent()
                    ? false
                    : file.readable)
                    ? "r"
                    : "-").concat("w-------");

            // keeps the file type bits of an existing mode
            int perms;
            if (stat.mode != null) {
                perms = ((stat.mode.value.longValue() & 0xf000L) == 61440L ? 61440 : 0)
                        | ((stat.mode.value.longValue() & 0xc000L) == 49152L ? 49152 : 0)
                        | ((stat.mode.value.longValue() & 0xa000L) == 40960L ? 40960 : 0)
                        | ((stat.mode.value.longValue() & 0x8000L) == 32768L ? 32768 : 0)
                        | ((stat.mode.value.longValue() & 0x6000L) == 24576L ? 24576 : 0)
                        | ((stat.mode.value.longValue() & 0x4000L) == 16384L ? 16384 : 0)
                        | ((stat.mode.value.longValue() & 0x2000L) == 8192L ? 8192 : 0)
                        | ((stat.mode.value.longValue() & 0x1000L) == 4096L ? 4096 : 0)
                        | ((stat.mode.value.longValue() & 0x800L) == 2048L ? 2048 : 0)
                        | ((stat.mode.value.longValue() & 0x400L) == 1024L ? 1024 : 0);
            } else {
                perms = 0;
            }
            // The length checks let a shorter string set only the bits it covers.
            int length = permString.length();
            if (length >= 1) {
                perms |= permString.charAt(0) == 'r' ? 256 : 0;
            }
            if (length >= 2) {
                perms |= permString.charAt(1) == 'w' ? 128 : 0;
            }
            if (length >= 3) {
                perms |= permString.charAt(2) == 'x' ? 64 : 0;
            }
            if (length >= 4) {
                perms |= permString.charAt(3) == 'r' ? 32 : 0;
            }
            if (length >= 5) {
                perms |= permString.charAt(4) == 'w' ? 16 : 0;
            }
            if (length >= 6) {
                perms |= permString.charAt(5) == 'x' ? 8 : 0;
            }
            if (length >= 7) {
                perms |= permString.charAt(6) == 'r' ? 4 : 0;
            }
            if (length >= 8) {
                perms |= permString.charAt(7) == 'w' ? 2 : 0;
            }
            if (length >= 9) {
                perms |= permString.charAt(8) == 'x' ? 1 : 0;
            }

            stat.mode = new UInt32(perms);
            stat.flags |= 4;

            // Best effort: an exception here leaves the remaining attribute bits unset.
            try {
                stat.updateAttributeBits(4, file.isHidden());
                boolean encrypted = true;
                if (!(file.getFileSystem() instanceof EncfsFileSystem)) {
                    if (!(file.getFileSystem() instanceof GocryptFsExplorer)) {
                        encrypted = false;
                    }
                }
                stat.updateAttributeBits(32, encrypted);
            } catch (Throwable th) {
            }
            // Directories always report size 0. The size is stored in timestamp, flagged by bit 1.
            if (!isDirectory()) {
                ByteValue size = new ByteValue(isPresent()
                        ? file.size
                        : entrySize);
                stat.timestamp = size;
                stat.flags |= 1;
            } else {
                ByteValue size = new ByteValue(0L);
                stat.timestamp = size;
                stat.flags |= 1;
            }
        }
        return stat;
    }

    public final boolean isDirectory() {
        if (!isPresent()) {
            return false;
        }
        return file.directory;
    }

    /**
     * A non-null file forces true. A cached exists is reused even if the disk has changed.
     * Otherwise the lookup runs once and its result is cached.
     */
    public final boolean isPresent() {
        AtomicBoolean b;
        if (file != null) {
            b = new AtomicBoolean(true);
            exists = b;
        } else if (exists != null) {
            b = exists;
        } else {
            file = fileSystem.getFile(buildPath());
            boolean hasFile = file != null;
            b = new AtomicBoolean(hasFile);
            exists = b;
        }
        return b.get();
    }

    public final void moveTo(ServerFile destination) {
        try {
            if (!isPresent()) {
                throw new FileNotFoundException();
            }
            java.lang.String tmp = destination.buildPath();
            // Same parent means a rename by name only. Otherwise the file is moved to the full
            // destination path.
            boolean sameParent = file.getParentPath().equals(StringUtils2.getParent(tmp));
            FileInfo oldFile = file;
            ArchiveOptions archiveOptions = fileSystem;
            FileInfo returnedFile = sameParent
                    ? archiveOptions.rename(oldFile, StringUtils2.getName(tmp, false, false))
                    : archiveOptions.move(oldFile, tmp, null);
            // Notifications are sent only when the resulting path differs. All failures, including
            // a missing source, are logged rather than thrown.
            if (returnedFile != null && !returnedFile.path.equals(file.path)) {
                HubUtils.notifyRemoved(file, file.directory);
                HubUtils.notifyAdded(returnedFile);
            }
        } catch (Throwable th) {
            ErrorLog.log(StringUtils2.getMessage(th));
        }
    }

    public final java.lang.String buildPath() {
        return StringUtils2.join(rootPath, path);
    }

    public final ArrayList listChildren() throws IOException {
        try {
            ArrayList children = new ArrayList();
            fileSystem.list(buildPath(), new CompositeFilter(this, children, (byte) 10));
            // The listing is cached under key while holding cache.lock. Any failure becomes a
            // plain IOException with no cause.
            synchronized (cache.lock) {
                cache.listings.put(key, children);
            }
            return children;
        } catch (Throwable th) {
            throw new IOException();
        }
    }

    @Override
    public final java.lang.String toString() {
        return path;
    }

    /**
     * file may be null. It is resolved on first use.
     */
    public ServerFile(UsbHelper cache, ArchiveOptions fileSystem, FileInfo file, java.lang.String path, java.lang.String rootPath, java.lang.String key) {
        this.cache = cache;
        this.fileSystem = fileSystem;
        this.rootPath = rootPath;
        this.path = path;
        this.file = file;
        this.key = key;
    }
}
