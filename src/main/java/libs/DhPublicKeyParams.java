/*
 * Holds a public value y together with the parameters built from keyTriple; equals and hashCode
 * both combine y with those inherited parameters.
 */
package libs;

import java.math.BigInteger;

public final class DhPublicKeyParams extends DhKeyParams {
    public final BigInteger y;

    public DhPublicKeyParams(BigInteger bigInteger, KeyTriple keyTriple) {
        super(false, keyTriple);
        this.y = bigInteger;
    }

    @Override
    public final boolean equals(Object obj) {
        // Objects of other DhKeyParams subclasses never compare equal, even with matching
        // parameters.
        if (!(obj instanceof DhPublicKeyParams)) {
            return false;
        }
        return ((DhPublicKeyParams) obj).y.equals(y) && super.equals(obj);
    }

    @Override
    public final int hashCode() {
        return parameters.hashCode() ^ y.hashCode();
    }
}
