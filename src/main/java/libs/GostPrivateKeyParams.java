package libs;

import java.math.BigInteger;

/**
 * The private half of a GOST R 34.10-94 key: x with its domain parameters.
 */
public final class GostPrivateKeyParams extends CipherKey implements CipherParams {
    public final BigInteger x;
    public final GostDomainParams parameters;

    public GostPrivateKeyParams(BigInteger x, GostDomainParams parameters) {
        super(true);
        this.x = x;
        this.parameters = parameters;
    }
}
