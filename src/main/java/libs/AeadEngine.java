package libs;

/**
 * The parameters of an AEAD cipher mode such as GCM: the key, the tag length in bits, the nonce
 * and the associated text that is authenticated but not encrypted (null for none).
 */
public class AeadEngine implements CipherParams {
    /** The cipher key. */
    public final ByteArrayBlock key;
    /** Length of the authentication tag in bits. */
    public final int macSize;
    public final byte[] nonce;
    /** Authenticated but unencrypted data fed in before the message, or null. */
    public final byte[] associatedText;

    public AeadEngine(ByteArrayBlock key, int macSize, byte[] nonce, byte[] associatedText) {
        this.key = key;
        this.macSize = macSize;
        this.nonce = nonce;
        this.associatedText = associatedText;
    }
}
