package libs;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Makes the digest streams an OpenPGP string-to-key computation feeds, by OpenPGP hash
 * algorithm id (RFC 4880, 9.4).
 */
public class DigestCalculators {
    public final Object owner;
    public final byte kind;

    public DigestCalculators(Object owner, byte kind) {
        this.owner = owner;
        this.kind = kind;
    }

    /** The platform name of an OpenPGP hash algorithm id. */
    public static String digestName(int algorithm) throws WrappedException {
        switch (algorithm) {
            case 1:
                return "MD5";
            case 2:
                return "SHA-1";
            case 3:
                return "RIPEMD160";
            case 8:
                return "SHA-256";
            case 9:
                return "SHA-384";
            case 10:
                return "SHA-512";
            case 11:
                return "SHA-224";
            default:
                throw new WrappedException("unknown hash algorithm: " + algorithm);
        }
    }

    /**
     * A fresh digest stream for the algorithm, tagged with the algorithm id.
     */
    public TaggedValue forAlgorithm(int algorithm) throws WrappedException {
        try {
            return new TaggedValue(new DigestStream(MessageDigest.getInstance(digestName(algorithm))), (byte) algorithm);
        } catch (NoSuchAlgorithmException e) {
            throw new WrappedException("cannot create digest for algorithm " + algorithm, e);
        }
    }
}
