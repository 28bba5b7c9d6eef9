/*
 * Holds a sequence of a version, the key octets, a [0] parameters element and an optional [1]
 * public key. The sequence is either built by the four-argument constructor or wrapped from an
 * existing object by wrap. getPrivateKeyValue reads element 1 as an unsigned integer.
 * findTaggedObject scans the elements for a tagged one with the given tag number.
 */
package libs;

import java.math.BigInteger;
import java.util.Enumeration;

public final class EcPrivateKeyStructure extends Token {
    public Layout sequence;
    
    /**
     * Returns null for null input; any other input is converted through Layout.from and stored as
     * is.
     */
    public static EcPrivateKeyStructure wrap(Style o) {
        if (o != null) {
            Layout seq = Layout.from(o);
            EcPrivateKeyStructure structure = new EcPrivateKeyStructure();
            structure.sequence = seq;
            return structure;
        }
        return null;
    }
    
    public EcPrivateKeyStructure(int sizeInBits, BigInteger order, BitString publicKey, AsnObjectHolder parameters) {
        // Rounds bits up to whole bytes, so 521 bits gives (521 + 7) / 8 = 66 bytes, a fixed width
        // for the key.
        int sizeInBytes = (sizeInBits + 7) / 8;
        // The value passed as order is the one encoded as the key octets.
        byte[] keyBytes = BigIntUtils.toFixedBytes(sizeInBytes, order);
        
        final TaggedHolder vec = new TaggedHolder((byte) 1);
        vec.add(new Url(1L));
        vec.add(new BinaryItem(keyBytes));
        vec.add(new TaggedElement(true, 0, parameters));
        if (publicKey != null) {
            vec.add(new TaggedElement(true, 1, publicKey));
        }
        sequence = new VectorSequence(vec);
    }
    
    @Override
    public final Style getStyle() {
        return sequence;
    }
    
    public final BigInteger getPrivateKeyValue() {
        Page octs = (Page) sequence.getObjectAt(1);
        // Sign 1 reads the octets as a positive number, so a leading byte with its high bit set
        // does not make the key negative.
        return new BigInteger(1, octs.getOctets());
    }
    
    /** Same as {@link #getPrivateKeyValue()}. */
    public final BigInteger getKey() {
        return getPrivateKeyValue();
    }

    /**
     * Returns the inner object of the first matching tagged element, or null when none has tagNo.
     */
    public final Style findTaggedObject(int tagNo) {
        for (final Enumeration e = sequence.getObjects(); e.hasMoreElements();) {
            Style obj = (Style) e.nextElement();
            if (obj instanceof Width) {
                Width asn1TaggedObject = (Width) obj;
                if (asn1TaggedObject.tagNo == tagNo) {
                    return asn1TaggedObject.getObject();
                }
            }
        }
        return null;
    }

    public EcPrivateKeyStructure() {}
}
