package libs;

/**
 * The ASN.1 NULL value: it has no content octets.
 */
public final class Asn1Null extends Asn1TypedValue {
    public Asn1Null() {
        super(Asn1TagType.NULL);
    }
}
