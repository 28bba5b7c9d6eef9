package libs;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A file as the tag readers and writers see it: its name, size and content, and the few file
 * operations a rewrite of its tags needs (a temporary file beside it, delete, rename).
 */
public interface MediaFile {

    /** The file's extension, without the dot. */
    java.lang.String extension();

    /** The file's name. */
    java.lang.String name();

    /** The file's full path. */
    java.lang.String path();

    /** The path of the folder that holds the file. */
    java.lang.String parent();

    /** Whether the file may be written. */
    boolean canWrite();

    /** The file's size in bytes. */
    long size();

    /** The file's content from the byte offset on (0 for all of it). */
    byte[] bytes(long offset);

    /** A stream over the file's content from the byte offset on. */
    InputStream stream(long offset);

    /** A stream that replaces the file's content. */
    OutputStream outputStream();

    /** A new file named pfx, a time stamp and sfx in the folder parDir. */
    MediaFile createTempFile(java.lang.String pfx, java.lang.String sfx, java.lang.String parDir) throws IOException;

    /** Deletes the file; true when it is gone. */
    boolean delete();

    /** Gives the file the name newName in its folder; true when that worked. */
    boolean renameTo(java.lang.String newName);

    /**
     * Replaces file by temp, a rewritten copy beside it: temp takes file's name, or, where the
     * rename fails after the delete, its content is written under file's name and temp deleted.
     */
    static void replace(MediaFile file, MediaFile temp) throws IOException {
        if (!file.delete()) {
            throw new IOException("Cannot replace " + file.path());
        }
        if (!temp.renameTo(file.name())) {
            try (InputStream in = temp.stream(0); OutputStream os = file.outputStream()) {
                ByteUtils2.copyStream(in, os);
            }
            temp.delete();
        }
    }

    /** Fills the whole buffer from the stream; the stream ending first throws EOFException. */
    static void readFully(InputStream in, byte[] buffer) throws IOException {
        int offset = 0;
        while (offset < buffer.length) {
            int read = in.read(buffer, offset, buffer.length - offset);
            if (read < 0) {
                throw new EOFException("Stream ended after " + offset + " of " + buffer.length + " bytes");
            }
            offset += read;
        }
    }

    /** Skips up to count bytes of the stream; gives how many were skipped (fewer at its end). */
    static long skip(InputStream in, long count) throws IOException {
        long left = count;
        while (left > 0) {
            long n = in.skip(left);
            if (n <= 0) {
                // skip may stop early without the stream having ended: a read tells.
                if (in.read() < 0) {
                    break;
                }
                n = 1;
            }
            left -= n;
        }
        return count - left;
    }
}
