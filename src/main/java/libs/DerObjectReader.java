/*
 * Wraps a Path source and builds a DER sequence object from the vector it reads, once per call.
 */
package libs;

import java.io.IOException;

public final class DerObjectReader implements Asn1Convertible, Sized {

    public final Path source;

    public DerObjectReader(Path bufferSource) {
        this.source = bufferSource;
    }

    @Override
    public final Style getStyle() {
        // Both IOException and IllegalArgumentException from loadObject become an unchecked
        // EncodingFailure that keeps the cause.
        try {
            return loadObject();
        } catch (IOException e) {
            throw new EncodingFailure("unable to get DER object", e, (byte) 0);
        } catch (IllegalArgumentException e2) {
            throw new EncodingFailure("unable to get DER object", e2, (byte) 0);
        }
    }

    @Override
    public final Style loadObject() throws IOException {
        // Each call reads a fresh vector; an IllegalArgumentException while building becomes an
        // IoFailure with the same message.
        try {
            return new DerSequenceObject(this.source.readVector());
        } catch (IllegalArgumentException e) {
            throw new IoFailure(e.getMessage(), e, (byte) 2);
        }
    }
}
