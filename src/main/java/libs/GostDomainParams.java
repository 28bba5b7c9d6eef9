package libs;

import java.math.BigInteger;

/**
 * GOST R 34.10-94 domain parameters: the prime p, the prime q dividing p - 1, and the element a
 * of order q.
 */
public final class GostDomainParams implements CipherParams {
    public final BigInteger p;
    public final BigInteger q;
    public final BigInteger a;

    public GostDomainParams(BigInteger p, BigInteger q, BigInteger a) {
        this.p = p;
        this.q = q;
        this.a = a;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof GostDomainParams)) {
            return false;
        }
        GostDomainParams other = (GostDomainParams) obj;
        return other.p.equals(this.p) && other.q.equals(this.q) && other.a.equals(this.a);
    }

    @Override
    public int hashCode() {
        return this.p.hashCode() ^ this.q.hashCode() ^ this.a.hashCode();
    }
}
