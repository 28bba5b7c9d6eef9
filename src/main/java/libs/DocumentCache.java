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
}
