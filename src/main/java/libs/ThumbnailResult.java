package libs;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * Content handed to a viewer or decoder as a buffered stream with its MIME type: a thumbnail
 * download, a book page or a wrapped stream.
 */
public class ThumbnailResult extends MimeInputStream {

    public ThumbnailResult(InputStream in) {
        super(in);
    }

    /** The bytes as a stream; null gives an empty one. */
    public ThumbnailResult(byte[] data) {
        super(new ByteArrayInputStream(data == null ? new byte[0] : data));
    }

    /** The bytes of a book page as a stream; null gives an empty one. */
    public ThumbnailResult(ByteContent page) {
        this(page == null ? null : page.bytes);
    }

    /** A stream of in with the given MIME type. */
    public ThumbnailResult(InputStream in, String mimeType) {
        super(in);
        this.mimeType = mimeType;
    }
}
