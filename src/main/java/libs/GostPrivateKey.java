/*
 * Wraps a private key value, its parameter set and an attribute table behind the PrivateKey
 * interface. getInit, putInit and elements all delegate to attr, so attr must be set before any of
 * them is called. getEncoded turns the value into little-endian bytes, wraps them in a
 * PrivateKeyInfo and returns DER bytes. The algorithm identifier carries the parameter object
 * identifiers only when params is set.
 */
package libs;

import java.io.IOException;
import java.math.BigInteger;
import java.security.PrivateKey;
import java.util.Enumeration;

public final class GostPrivateKey implements InitRepository, KeyExtension, PrivateKey
{
    public BigInteger           value;
    /**
     * Both fields are transient, so default Java serialization writes only value.
     */
    public transient KeyParamSpec  params;
    public transient UserInitTable attr;

    @Override
    public Asn1Convertible getInit(Asn1ObjectId name) {
        return attr.getInit(name);
    }

    @Override
    public void putInit(Asn1ObjectId name, Asn1Convertible val) {
        attr.putInit(name, val);
    }

    @Override
    public Enumeration elements() {
        return attr.userOrder.elements();
    }

    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof GostPrivateKey))
        {
            return false;
        }

        GostPrivateKey other = (GostPrivateKey)o;

        // The digest is treated as equal when both sides are null or when they are equal by
        // equals.
        return value.equals(other.value)
                && params.parameters.equals(other.params.parameters)
                && params.algorithm.equals(other.params.algorithm)
                && ((params.digest == other.params.digest) || ((params.digest != null) && params.digest.equals(other.params.digest)));
    }

    @Override
    public int hashCode()
    {
        return value.hashCode() ^ params.hashCode();
    }

    @Override
    public String getAlgorithm()
    {
        return "GOST3410";
    }

    @Override
    public String getFormat()
    {
        return "PKCS#8";
    }

    @Override
    public byte[] getEncoded()
    {
        byte[]  enc = value.toByteArray();

        byte[] val;

        // BigInteger.toByteArray adds a leading zero sign byte when the top bit of the magnitude
        // is set. For example, 0x80 becomes {0x00, 0x80}, and dropping the zero leaves {0x80}.
        if (enc[0] == 0)
        {
            val = new byte[enc.length - 1];
        }
        else
        {
            val = new byte[enc.length];
        }

        // little-endian copy of the key value
        for (int i = 0; i != val.length; i++)
        {
            // The last byte of enc goes first, so 0x0102 gives {0x02, 0x01}. A dropped sign byte
            // is never reached, because val is one shorter than enc.
            val[i] = enc[enc.length - 1 - i];
        }

        try
        {
            PrivateKeyInfo info;

            if (params == null)
            {
                info = new PrivateKeyInfo(new TokenPair(GostAlgorithmOid.gost3410), new BinaryItem(val));
            }
            else
            {
                info = new PrivateKeyInfo(new TokenPair(GostAlgorithmOid.gost3410, new UserTriple( new Asn1ObjectId(params.name),
                                                 new Asn1ObjectId(params.algorithm))), new BinaryItem(val));
            }

            return info.encode("DER");
        }
        catch (IOException e)
        {
            // An encoding failure returns null instead of bytes.
            return null;
        }
    }
}
