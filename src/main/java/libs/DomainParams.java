package libs;

import java.math.BigInteger;

/**
 * Elliptic curve domain parameters: the curve, the base point G, its order n and the cofactor h.
 * The seed the curve was made from may be null.
 */
public class DomainParams {
    public final CipherKeyHolder curve;
    public final EcPoint generator;
    public final BigInteger order;
    public final BigInteger cofactor;
    public final byte[] seed;

    public DomainParams(CipherKeyHolder curve, EcPoint generator, BigInteger order, BigInteger cofactor) {
        this(curve, generator, order, cofactor, null);
    }

    public DomainParams(CipherKeyHolder curve, EcPoint generator, BigInteger order, BigInteger cofactor, byte[] seed) {
        this.seed = seed;
        this.curve = curve;
        this.generator = generator.normalize();
        this.order = order;
        this.cofactor = cofactor;
    }
}
