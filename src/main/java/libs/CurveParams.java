/*
 * Holds three BigInteger values as an immutable CipherParams value; equals and hashCode both use
 * all three, so instances built from equal numbers compare equal and can serve as keys in hash
 * collections.
 */
package libs;

import java.math.BigInteger;

public final class CurveParams implements CipherParams {
    public final BigInteger coefficientA;
    public final BigInteger modulus;
    public final BigInteger coefficientB;

    /**
     * The arguments are assigned out of order: c becomes modulus, d becomes coefficientB and a
     * becomes coefficientA.
     */
    public CurveParams(BigInteger c, BigInteger d, BigInteger a) {
        this.coefficientA = a;
        this.modulus = c;
        this.coefficientB = d;
    }

    public CurveParams(BigInteger c, BigInteger d, BigInteger a, int flags) {
        this.coefficientA = a;
        this.modulus = c;
        this.coefficientB = d;
    }

    @Override
    public final boolean equals(java.lang.Object obj) {
        if (!(obj instanceof CurveParams)) {
            return false;
        }
        CurveParams that = (CurveParams) obj;
        return that.modulus.equals(this.modulus) && that.coefficientB.equals(this.coefficientB) && that.coefficientA.equals(this.coefficientA);
    }

    @Override
    public final int hashCode() {
        return this.modulus.hashCode() ^ this.coefficientB.hashCode() ^ this.coefficientA.hashCode();
    }
}
