package libs;

import java.math.BigInteger;

/**
 * A Diffie-Hellman key exchange over a fixed group: the prime modulus, the generator and the hash
 * that the exchange's results are digested with.
 */
public final class KeyPairData {
    public final BigInteger modulus;
    public final BigInteger generator;
    public final DigestHelper digest;

    public KeyPairData(BigInteger modulus, BigInteger generator, DigestHelper digest) {
        this.modulus = modulus;
        this.generator = generator;
        this.digest = digest;
    }
}
