package libs;

import java.io.IOException;
import java.io.InputStream;

/**
 * One file of an EPUB being read: the archive entry and its path inside the book (made relative
 * to the package document's folder once that is known).
 */
public final class EpubEntry {

    /** The entry in the opened archive. */
    public FileInfo file;

    /** Its path inside the book, as "OEBPS/content.opf" or, once shortened, "content.opf". */
    public String path;

    /**
     * The whole content of the entry. A read failure is thrown on unchecked.
     */
    public final byte[] read() {
        InputStream in = file.openStream(0L);
        try {
            return ByteArrays.readBytes(in);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
                // everything was read already
            }
        }
    }
}
