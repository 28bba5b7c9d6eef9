/*
 * Parameter holder of a sign int and two BigIntegers, with value equality over all three.
 */
package libs;

import java.math.BigInteger;

public final class KeyTriple
    implements CipherParams
{
    public final BigInteger secondValue;
    public final BigInteger firstValue;
    public final int sign;

    /**
     * Argument order differs from field order: the first BigInteger goes to firstValue, the second
     * to secondValue, and the int to sign.
     */
    public KeyTriple(int i, BigInteger bigInteger, BigInteger bigInteger2)
    {

        this.secondValue = bigInteger2;
        this.firstValue = bigInteger;
        this.sign = i;
    }

    public final boolean equals(java.lang.Object obj)
    {
        if (!(obj instanceof KeyTriple)) {
            return false;
        }
        KeyTriple other = (KeyTriple) obj;
        return other.firstValue.equals(this.firstValue) && other.secondValue.equals(this.secondValue) && other.sign == this.sign;
    }

    public final int hashCode()
    {
        return ((this.secondValue.hashCode() ^ this.firstValue.hashCode()) + this.sign);
    }
}
