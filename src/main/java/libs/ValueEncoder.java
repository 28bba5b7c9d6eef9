package libs;

import java.io.OutputStream;

/**
 * The DER writer under the name the encodable values use: a tag, a definite length and the
 * content, as {@link Media} writes them.
 */
public class ValueEncoder extends Media {

    public ValueEncoder(OutputStream out) {
        super(out);
    }

    /** Writes one primitive value: its tag, its length and its content bytes. */
    public void writeTagged(int tag, byte[] content) { writeBytes(tag, content); }
}
