package libs;

import java.math.BigInteger;

/** The private half of an ElGamal key: x with its group. */
public final class DhPrivateKeyParams extends DhKeyParams {
    public final BigInteger x;

    public DhPrivateKeyParams(BigInteger x, KeyTriple parameters) {
        super(true, parameters);
        this.x = x;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof DhPrivateKeyParams && ((DhPrivateKeyParams) obj).x.equals(this.x) && super.equals(obj);
    }

    @Override
    public int hashCode() {
        return this.x.hashCode() ^ super.hashCode();
    }
}
