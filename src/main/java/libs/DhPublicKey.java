/*
 * Diffie-Hellman public key: the public value plus the parameters held by the base class. Equality
 * and hash combine both, so keys match only when value and parameters both match.
 */
package libs;

import java.math.BigInteger;

public final class DhPublicKey extends DhKeyParams {
    public final BigInteger publicValue;

    public DhPublicKey(BigInteger bigInteger, DhParameters params) {
        super(true, params);
        this.publicValue = bigInteger;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof DhPublicKey)) {
            return false;
        }
        DhPublicKey dhPublicKey = (DhPublicKey) obj;
        return dhPublicKey.publicValue.equals(this.publicValue) && super.equals(obj);
    }

    @Override
    public final int hashCode() {
        return this.publicValue.hashCode() ^ super.hashCode();
    }
}
