package libs;

/**
 * Cipher parameters together with the substitution box a GOST cipher should use.
 */
public final class SBoxParams implements CipherParams {

    /** The wrapped parameters, such as the key, or null for none. */
    public final java.lang.Object parameters;

    /** The 128-byte substitution box. */
    public final byte[] sBox;

    public SBoxParams(java.lang.Object parameters, byte[] sBox) {
        this.parameters = parameters;
        this.sBox = sBox;
    }
}
