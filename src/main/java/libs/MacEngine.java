package libs;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * An SSH packet MAC over a JCE Mac: its key is the first keyLength bytes of the key material the
 * key exchange gives, and its output is cut to outputLength bytes (12 for the "-96" variants).
 * The JCE provider comes from ProviderLookup when one is chosen for the algorithm.
 */
public abstract class MacEngine {

    /** The JCE name of the MAC, as "HmacSha1". */
    public final String algorithm;

    /** The key length in bytes. */
    public final int keyLength;

    /** The length of the MAC sent in a packet, in bytes. */
    public final int outputLength;

    /** The JCE Mac, created by setKey. */
    public Mac mac;

    public MacEngine(String algorithm, int keyLength) {
        this(algorithm, keyLength, keyLength);
    }

    public MacEngine(String algorithm, int keyLength, int outputLength) {
        this.algorithm = algorithm;
        this.keyLength = keyLength;
        this.outputLength = outputLength;
    }

    /**
     * Creates the Mac and keys it with the first keyLength bytes of key; a failure is thrown as
     * a WrappedException2.
     */
    public void setKey(byte[] key) {
        init(key);
    }

    /** Does the work of setKey; subclasses override either name. */
    public void init(byte[] key) {
        try {
            Mac created = ProviderLookup.getProvider(algorithm) == null
                    ? Mac.getInstance(algorithm) : Mac.getInstance(algorithm, ProviderLookup.getProvider(algorithm));
            byte[] keyBytes = new byte[keyLength];
            System.arraycopy(key, 0, keyBytes, 0, keyLength);
            created.init(new SecretKeySpec(keyBytes, algorithm));
            mac = created;
        } catch (Throwable e) {
            throw sneakyThrow(new WrappedException2(e.getMessage(), e));
        }
    }

    /** Throws thrown unchanged without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /** Whether one instance may serve repeated key exchanges; false unless a subclass says so. */
    public boolean isReusable() {
        return false;
    }

    /** Another name of isReusable. */
    public boolean isKeyRequired() {
        return isReusable();
    }

    /** The length of the MAC sent in a packet, in bytes. */
    public int getMacLength() {
        return outputLength;
    }

    /**
     * Writes the MAC of packet sequence number seq followed by len bytes of data from off into
     * out at outOff (getMacLength bytes).
     */
    public void generate(long seq, byte[] data, int off, int len, byte[] out, int outOff) {
        mac.update(new byte[]{(byte) (seq >>> 24), (byte) (seq >>> 16), (byte) (seq >>> 8), (byte) seq});
        mac.update(data, off, len);
        System.arraycopy(mac.doFinal(), 0, out, outOff, outputLength);
    }
}
