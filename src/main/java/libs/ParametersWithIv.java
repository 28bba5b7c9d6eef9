package libs;

/**
 * Cipher parameters that pair a key (or other parameters) with an initialisation vector.
 */
public class ParametersWithIv implements CipherParams {
    /** The wrapped parameters, usually the key; may be null to keep the current key. */
    public final CipherParams parameters;
    /** A copy of the IV bytes. */
    public final byte[] iv;

    /** Wraps parameters with the whole of iv. */
    public ParametersWithIv(CipherParams parameters, byte[] iv) {
        this(parameters, iv, 0, iv.length);
    }

    /** Wraps parameters with the len bytes of iv that start at off. */
    public ParametersWithIv(CipherParams parameters, byte[] iv, int off, int len) {
        this.iv = new byte[len];
        this.parameters = parameters;
        System.arraycopy(iv, off, this.iv, 0, len);
    }
}
