package libs;

import java.io.BufferedInputStream;
import java.io.InputStream;

/**
 * A buffered stream that carries the MIME type and text encoding of what it reads, for a web
 * view or a decoder to pick up.
 */
public class MimeInputStream extends BufferedInputStream {

    /** The MIME type ("image/jpeg", "text/html"), or null when unknown. */
    public String mimeType;
    /** The charset name of text content, or null. */
    public String encoding;

    public MimeInputStream(InputStream in) {
        super(in);
    }
}
