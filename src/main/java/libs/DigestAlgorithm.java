package libs;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A message digest of the platform (java.security.MessageDigest) under the digest interface the
 * signers use.
 */
public class DigestAlgorithm implements DigestFunction {
    public MessageDigest digest;

    /** SHA3-256, the digest a signature class builds this with when it names none. */
    public DigestAlgorithm() {
        try {
            this.digest = MessageDigest.getInstance("SHA3-256");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public DigestAlgorithm(MessageDigest digest) {
        this.digest = digest;
    }

    public DigestAlgorithm(String algorithm) throws NoSuchAlgorithmException {
        this(MessageDigest.getInstance(algorithm));
    }

    /**
     * The digest a signature algorithm name starts with ("SHA256withRSA" gives SHA-256), or the
     * digest of that name itself.
     */
    public static DigestAlgorithm forName(String name) throws NoSuchAlgorithmException {
        String digestName = name;
        int with = name.toUpperCase(java.util.Locale.ROOT).indexOf("WITH");
        if (with > 0) {
            digestName = name.substring(0, with);
        }
        String upper = digestName.toUpperCase(java.util.Locale.ROOT);
        if (upper.startsWith("SHA") && !upper.startsWith("SHA-") && !upper.startsWith("SHA3")) {
            digestName = upper.equals("SHA1") ? "SHA-1" : "SHA-" + upper.substring(3);
        }
        return new DigestAlgorithm(digestName);
    }

    @Override
    public String getAlgorithm() {
        return digest.getAlgorithm();
    }

    @Override
    public int getDigestLength() {
        return digest.getDigestLength();
    }

    @Override
    public int doFinal(int offset, byte[] out) {
        byte[] result = digest.digest();
        System.arraycopy(result, 0, out, offset, result.length);
        return result.length;
    }

    @Override
    public void reset() {
        digest.reset();
    }

    @Override
    public void update(byte[] in, int offset, int length) {
        digest.update(in, offset, length);
    }

    @Override
    public void updateByte(byte in) {
        digest.update(in);
    }
}
