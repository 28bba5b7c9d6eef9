package libs;

/**
 * An ASN.1 OBJECT IDENTIFIER: its dotted form ("1.2.840.113549") and, once encoded, its content
 * octets.
 */
public final class Asn1ObjectIdentifier extends Asn1TypedValue {
    public final java.lang.String oid;
    /** The content octets; null until {@link Asn1TypeEncoder#encodeOid} fills them. */
    public byte[] encoded;

    public Asn1ObjectIdentifier(java.lang.String oid) {
        super(Asn1TagType.OBJECT_IDENTIFIER);
        this.oid = oid;
    }

    @Override
    public java.lang.Object getValue() {
        return oid;
    }
}
