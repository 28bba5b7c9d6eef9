package libs;

import java.math.BigInteger;

/**
 * Elliptic curve domain parameters: the curve, the base point G, its order n and the cofactor h.
 * ID is the curve under the name some callers use.
 */
public class DomainParams {
    public final CipherKeyHolder curve;
    public final CipherKeyHolder ID;
    public final EcPoint generator;
    public final BigInteger order;
    public final BigInteger cofactor;

    public DomainParams(CipherKeyHolder curve, EcPoint generator, BigInteger order, BigInteger cofactor) {
        this.curve = curve;
        this.ID = curve;
        this.generator = generator.normalize();
        this.order = order;
        this.cofactor = cofactor;
    }
}
