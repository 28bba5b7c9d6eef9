package libs;

import java.util.Enumeration;

/**
 * Pair of an algorithm identifier and encoded key data, encoded as a two-element sequence.
 */
public final class KeyInfoSequence extends Token {

    public BitString keyData;
    public TokenPair algorithm;

    /**
     * Creates key info sequence with algorithm and the DER encoding of a value.
     * 
     * @param algorithm algorithm identifier
     * @param token value to encode
     */
    public KeyInfoSequence(TokenPair algorithm, Asn1Convertible token) {
        // The token is encoded at construction, so later changes to it do not reach keyData.
        this.keyData = new BitString(0, token.toPrimitive().getEncoded("DER"));
        this.algorithm = algorithm;
    }

    /**
     * Creates key info sequence with algorithm and raw key data.
     * 
     * @param algorithm algorithm identifier
     * @param keyBytes raw key bytes
     */
    public KeyInfoSequence(TokenPair algorithm, byte[] keyBytes) {
        this.keyData = new BitString(0, keyBytes);
        this.algorithm = algorithm;
    }

    /**
     * Leaves both fields null until fromObject fills them.
     */
    public KeyInfoSequence() {
    }

    /**
     * Converts object to KeyInfoSequence instance.
     * 
     * @param object Object to convert
     * @return KeyInfoSequence instance or null if object is null
     */
    public static KeyInfoSequence fromObject(java.lang.Object object) {
        if (object instanceof KeyInfoSequence) {
            return (KeyInfoSequence) object;
        } else if (object == null) {
            return null;
        } else {
            Layout layout = Layout.getInstance(object);
            KeyInfoSequence keyInfoSequence = new KeyInfoSequence();
            // Exactly two elements, algorithm then key data; any other size goes to
            // throwIllegalArgument with the size in the message.
            if (layout.size() == 2) {
                Enumeration elements = layout.elements();
                keyInfoSequence.algorithm = TokenPair.from(elements.nextElement());
                keyInfoSequence.keyData = BitString.getInstance(elements.nextElement());
                return keyInfoSequence;
            }
            TaggedFunction.throwIllegalArgument(layout.size(), "Bad sequence size: ");
            return null;
        }
    }

    @Override
    public final Style getStyle() {
        // Element order must match fromObject, which reads algorithm first.
        TaggedHolder vector = new TaggedHolder((byte) 1);
        vector.add(this.algorithm);
        vector.add(this.keyData);
        return new EncodedSequence(vector);
    }

    /**
     * Parses the stored key bytes back into an object.
     * 
     * @return parsed key object
     */
    public final Style getKeyObject() throws java.io.IOException {
        // Parses the bytes again on each call, returning a new object every time.
        return new Path(this.keyData.getBytes()).readObject();
    }
}
