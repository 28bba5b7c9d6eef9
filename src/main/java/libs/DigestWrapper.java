package libs;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestWrapper {
    public final MessageDigest digest;

    /** Other name of digest. */
    public final MessageDigest messageDigest;

    public DigestWrapper(java.lang.String algorithm) throws NoSuchAlgorithmException {
        // The provider from ProviderLookup is used when it returns one, and the default lookup
        // otherwise.
        this.digest = ProviderLookup.lookup(algorithm) == null ? MessageDigest.getInstance(algorithm) : MessageDigest.getInstance(algorithm, ProviderLookup.lookup(algorithm));
        this.messageDigest = this.digest;
    }

    /**
     * A digest of the algorithm from provider, or from the default lookup when provider is null;
     * an unknown algorithm is thrown as NoSuchAlgorithmException, undeclared.
     */
    public DigestWrapper(java.lang.String algorithm, java.security.Provider provider) {
        this.digest = newDigest(algorithm, provider);
        this.messageDigest = this.digest;
    }

    private static MessageDigest newDigest(java.lang.String algorithm, java.security.Provider provider) {
        try {
            return provider == null ? MessageDigest.getInstance(algorithm) : MessageDigest.getInstance(algorithm, provider);
        } catch (NoSuchAlgorithmException e) {
            throw DigestWrapper.<RuntimeException>sneakyThrow(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> T sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public final void updateInteger(BigInteger value) {
        // toByteArray gives minimal two's complement, length-prefixed here. For example, 255
        // hashes as 00 00 00 02 00 FF.
        byte[] bytes = value.toByteArray();
        this.updateInt(bytes.length);
        int length = bytes.length;
        this.digest.update(bytes, 0, length);
    }

    public final void updateBytes(byte[] bytes) {
        int length = bytes.length;
        this.digest.update(bytes, 0, length);
    }

    // big-endian 32-bit value
    public final void updateInt(int value) {
        // For example, 258 becomes 00 00 01 02.
        byte[] bytes = new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
        this.digest.update(bytes, 0, 4);
    }

    public final void updateString(java.lang.String text) {
        byte[] bytes = text.getBytes();
        // The prefix is the byte count of the text as encoded by the default charset, so it
        // matches the bytes hashed after it.
        this.updateInt(bytes.length);
        this.updateBytes(bytes);
    }
}
