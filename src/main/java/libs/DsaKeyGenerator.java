package libs;

import java.security.SecureRandom;

/**
 * Key generation parameters: a random source and a group, either DSA-style {@link CurveParams}
 * (p, q, g) or an ElGamal {@link KeyTriple}. The strength is the prime's bit length.
 */
public final class DsaKeyGenerator extends RandomBytes {
    /** The group; callers cast it to the type they passed. */
    public final CipherParams parameters;
    /** Same as {@link #parameters}. */
    public final CipherParams params;

    public DsaKeyGenerator(SecureRandom random, CurveParams parameters) {
        super(parameters.modulus.bitLength(), random);
        this.parameters = parameters;
        this.params = parameters;
    }

    public DsaKeyGenerator(SecureRandom random, KeyTriple parameters) {
        super(parameters.firstValue.bitLength(), random);
        this.parameters = parameters;
        this.params = parameters;
    }
}
