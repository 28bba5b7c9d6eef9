package libs;

import java.math.BigInteger;

/**
 * Source of the per-signature value k of DSA and ECDSA, under the names the signers use; each
 * name hands on to the {@link ModularArithmeticEngine} method it stands for.
 */
public interface KCalculator extends ModularArithmeticEngine {
    /** True when k is derived from the key and message (RFC 6979) rather than drawn at random. */
    default boolean isDeterministic() {
        return isInitialized();
    }

    /** Sets up a deterministic calculator for order n, private value d and message hash. */
    default void initDeterministic(BigInteger n, BigInteger d, byte[] message) {
        process(n, d, message);
    }

    /** The next candidate k, in [1, n). */
    default BigInteger nextK() {
        return getPublicValue();
    }
}
