package libs;

/**
 * The ASN.1 NULL value: it has no content octets.
 */
public final class Asn1Null extends Auth {
    public Asn1Null() {
        super(Level.NULL);
    }
}
