/*
 * Builds the encodable form of an algorithm identifier, a byte array and a number as one sequence,
 * leaving the number out when it equals one.
 */
package libs;

import java.math.BigInteger;

public final class GostParamsSequence
        extends Token
{
    public static final BigInteger ONE = BigInteger.valueOf(1);

    public IdentifiedToken2 algorithm;
    public byte[] data;
    public BigInteger value;

    @Override
    public final Style getStyle()
    {
        final TaggedHolder v = new TaggedHolder((byte)1);
        v.add(algorithm);
        v.add(new BinaryItem(data));
        // For example, value 1 gives a sequence of two elements and value 2 gives three.
        if (!value.equals(ONE)) v.add(new Url(value));
        return new SequenceValue(v);
    }
}
