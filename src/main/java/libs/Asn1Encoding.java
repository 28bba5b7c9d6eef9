package libs;

/**
 * How a DER value holds its content: primitive (the content octets are the value) or
 * constructed (they hold other values), with the identifier bit each sets.
 */
public enum Asn1Encoding {
    PRIMITIVE(0x00),
    CONSTRUCTED(0x20);

    /** The bit this encoding sets in an identifier byte. */
    public final int bits;

    Asn1Encoding(int bits) {
        this.bits = bits;
    }
}
