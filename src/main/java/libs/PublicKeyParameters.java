/*
 * Holds a public value y alongside inherited domain parameters. Equality and hashing combine both.
 */
package libs;

import java.math.BigInteger;

public final class PublicKeyParameters extends DhKeyParams
{
    public final BigInteger value;

    public PublicKeyParameters(
            BigInteger      y,
            DhParameters    params)
    {
        super(false, params);

        this.value = y;
    }

    @Override
    public final boolean equals(
        Object  obj)
    {
        if (!(obj instanceof PublicKeyParameters))
        {
            return false;
        }

        PublicKeyParameters  other = (PublicKeyParameters)obj;

        // Equal only when both values match and the base class check passes too.
        return other.value.equals(value) && super.equals(obj);
    }

    @Override
    public final int hashCode()
    {
        return value.hashCode() ^ super.hashCode();
    }
}
