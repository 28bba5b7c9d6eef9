/*
 * Theme built from a tag type and encoded bytes; it adds a shared empty byte array.
 */
package libs;

public final class Key extends Theme {

    public static final byte[] EMPTY_BYTES = new byte[0];

    public Key(Asn1TagType level, byte[] encoded) {
        super(level, encoded);
    }
}
