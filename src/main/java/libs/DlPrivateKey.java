package libs;

import java.math.BigInteger;

/**
 * A DSA private key: x with its domain parameters.
 */
public class DlPrivateKey extends DlKeyParams {
    public final BigInteger privateValue;

    public DlPrivateKey(BigInteger privateValue, DlDomain domain) {
        super(true, domain);
        this.privateValue = privateValue;
    }
}
