package libs;

import java.math.BigInteger;

/**
 * A DSA public key: y = g^x mod p with its domain parameters.
 */
public class DlPublicKey extends DlKeyParams {
    public final BigInteger publicValue;

    public DlPublicKey(BigInteger publicValue, DlDomain domain) {
        super(false, domain);
        this.publicValue = publicValue;
    }
}
