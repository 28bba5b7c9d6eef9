/*
 * Re-encodes a Path's elements as one application-specific object: loadObject reads the elements,
 * concatenates each one's BER encoding, and wraps the bytes with the stored tag. getStyle calls
 * loadObject and turns an IOException into an unchecked MalformedObjectException.
 */
package libs;

import java.io.IOException;
import java.util.Vector;

public final class SequenceEncoder implements Asn1Convertible, Sized {
    public final int tag;
    public final Path data;

    public SequenceEncoder(final int tag, final Path data) {
        this.tag = tag;
        this.data = data;
    }

    @Override
    public final Style getStyle() {
        try {
            return this.loadObject();
        } catch (final IOException e) {
            throw new MalformedObjectException(e.getMessage(), e, (byte) 0);
        }
    }

    @Override
    public final Style loadObject() throws IOException {
        TaggedHolder s = this.data.readElements();
        final ByteBuffer2 bOut = new ByteBuffer2();
        // An empty element list yields an object with no content bytes.
        for (int index = 0; index != ((Vector) s.payload).size(); index++) {
            try {
                bOut.write(((Token) s.get(index)).getEncoded("BER"));
            } catch (final IOException ex) {
                throw new MalformedObjectException("malformed object: " + ex, ex, (byte) 0);
            }
        }
        return new AsnApplicationSpecific(tag, true, bOut.toByteArray());
    }
}
