package libs;

import android.os.ParcelFileDescriptor;
import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;

import java.io.IOException;

/**
 * Reads, writes and moves within a document opened as a file descriptor.
 */
public final class DocumentCache {

    /** A one-byte buffer for single-byte reads; callers use it on one thread at a time. */
    public static final byte[] singleByteBuffer = new byte[1];

    private DocumentCache() {
    }

    /**
     * Reads up to len bytes into b from off; gives the number read, or -1 at the end of the
     * document.
     */
    public static int read(ParcelFileDescriptor pfd, byte[] b, int off, int len) throws IOException {
        if (len == 0) {
            return 0;
        }
        try {
            int n = Os.read(pfd.getFileDescriptor(), b, off, len);
            return n == 0 ? -1 : n;
        } catch (ErrnoException e) {
            throw new IOException(e);
        }
    }

    /** Moves to the byte position, counted from the start. */
    public static void seek(ParcelFileDescriptor pfd, long pos) throws IOException {
        try {
            Os.lseek(pfd.getFileDescriptor(), pos, OsConstants.SEEK_SET);
        } catch (ErrnoException e) {
            throw new IOException(e);
        }
    }

    /** The present byte position, counted from the start. */
    public static long getPosition(ParcelFileDescriptor pfd) throws IOException {
        try {
            return Os.lseek(pfd.getFileDescriptor(), 0L, OsConstants.SEEK_CUR);
        } catch (ErrnoException e) {
            throw new IOException(e);
        }
    }

    /** Cuts or extends the document to the length; only a document opened for writing. */
    public static void setLength(ParcelFileDescriptor pfd, long length, java.lang.String mode) throws IOException {
        if (mode == null || !mode.contains("w")) {
            throw new IOException("Read-only document");
        }
        try {
            Os.ftruncate(pfd.getFileDescriptor(), length);
        } catch (ErrnoException e) {
            throw new IOException(e);
        }
    }

    /**
     * Writes the data of {@code data} from its start to the file at {@code dest}, which the app
     * can write directly, and gives the entry of the file written (its size is what was written).
     */
    public static FileInfo saveStream(ProgressStream data, java.lang.String dest) throws IOException {
        java.io.File file = new java.io.File(dest);
        try (SourceBuffer buffer = data.open(0L);
             java.io.OutputStream out = new java.io.FileOutputStream(file)) {
            byte[] chunk = new byte[8192];
            int read;
            while ((read = buffer.stream.read(chunk)) != -1) {
                out.write(chunk, 0, read);
            }
        }
        return new FileEntry(file.lastModified(), file.length(), file.getName(), file.getParent(), false);
    }

    /**
     * The entry of the document at {@code path}: through the storage access framework for a path
     * the app reaches that way, else from the path's own file system; null when there is none.
     */
    public static FileInfo getEntry(java.lang.String path) {
        FileInfo entry = StorageAccessHelper.getFileInfo(path, false);
        return entry != null ? entry : ConnectionManager.get(path).getItem(path);
    }

    /**
     * Creates the document {@code path} in its parent folder and gives its entry; null when the
     * parent is not reachable or the document could not be made.
     */
    public static FileInfo createEntry(java.lang.String path) {
        SafDocument parent = StorageAccessHelper.findDocument(StringUtils2.getParentPath(path), true, null, null);
        if (parent == null) {
            return null;
        }
        SafDocument document = StorageAccessHelper.createDocument(parent.uri, path);
        return document == null ? null : StorageAccessHelper.wrapDocument(path, document);
    }

    /**
     * A name for a new file at {@code path} that no file holds yet: the path itself when it is
     * free, else the path with a number added to its name.
     */
    public static java.lang.String uniqueName(java.lang.String path) {
        return ArchiveWalker.defaultUniquePath(path);
    }

    // The names callers use for the members above; each hands on to the fuller one.

    public static FileInfo find(java.lang.String path) { return getEntry(path); }

    public static FileInfo getCached(java.lang.String path) { return getEntry(path); }

    public static FileInfo load(java.lang.String path) { return getEntry(path); }

    public static FileInfo createFile(java.lang.String path) { return createEntry(path); }
}
