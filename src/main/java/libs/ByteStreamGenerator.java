package libs;

/**
 * Something that produces a stream of bytes on request, such as a key derivation function.
 */
public interface ByteStreamGenerator {
    /** Fills out[0..length) with the next bytes and returns length. */
    int generateBytes(int length, byte[] out);
}
