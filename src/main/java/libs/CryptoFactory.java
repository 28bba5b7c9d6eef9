package libs;

import java.security.SecureRandom;

/**
 * Makes the crypto primitives the network protocols need, by algorithm name.
 */
public interface CryptoFactory {
    /** The message digest called name. */
    DigestAlgorithm getDigest(String name);

    /** The MAC called name. */
    GenericMac getMac(String name);

    /** The cipher called name. */
    Engine getEngine(String name) throws CryptoException;

    /** The KDF in counter mode over HMAC-SHA256, or null when there is none. */
    DerivationFunction getKdf();

    /** Whether the algorithm called name is available. */
    boolean isSupported(String name);

    /** The source of randomness for what the factory makes. */
    void setRandom(SecureRandom random);

    /** Combines the values of a key agreement step. */
    void combine(BigNum first, BigNum second, BigNum third, int from, int to);
}
