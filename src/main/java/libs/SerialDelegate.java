package libs;

import java.io.Serializable;

/**
 * A resource of a book (a chapter file, an image) that table-of-contents nodes point at: its
 * path within the book.
 */
public class SerialDelegate implements Serializable {
    /** The resource's path within the book. */
    public final String path;

    public SerialDelegate(String path) {
        this.path = path;
    }

    @Override
    public String toString() {
        return path;
    }
}
