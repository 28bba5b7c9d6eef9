package libs;

import java.math.BigInteger;

/**
 * The public half of a GOST R 34.10-94 key: y = a^x mod p with its domain parameters.
 */
public final class GostPublicKeyParams extends CipherKey implements CipherParams {
    public final BigInteger y;
    public final GostDomainParams parameters;

    public GostPublicKeyParams(BigInteger y, GostDomainParams parameters) {
        super(false);
        this.y = y;
        this.parameters = parameters;
    }
}
