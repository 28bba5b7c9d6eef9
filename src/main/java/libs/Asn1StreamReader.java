package libs;

import java.io.IOException;
import java.io.InputStream;

/**
 * An ASN.1 reader over a stream with an optional limit on the bytes one value may claim; a null
 * limit allows any length.
 */
public class Asn1StreamReader extends Path {

    public Asn1StreamReader(InputStream in, Integer limit) {
        super(in, limit == null ? Integer.MAX_VALUE : limit, false);
    }

    /**
     * The next value, or null at the end of the stream.
     */
    public Style readNext() throws IOException {
        return readObject();
    }
}
