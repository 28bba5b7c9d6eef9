package libs;

/**
 * Encodes digests as Base64 text on one line, as the entries of a JAR manifest and signature
 * file give them.
 */
public final class Base64Encoder {

    /** data in Base64, without line breaks. */
    public String encode(byte[] data) {
        return Base64Codec.encode(data);
    }
}
