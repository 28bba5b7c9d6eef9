package libs;

/**
 * The object identifiers a DSA key can be marked with.
 */
public final class DsaOids {
    /** id-dsa, dsaWithSHA1 (OIW) and id-dsa-with-sha1. */
    public static final Asn1ObjectId[] oids = {
        KeyType.dsa,
        new Asn1ObjectId("1.3.14.3.2.27"),
        new Asn1ObjectId("1.2.840.10040.4.3")
    };

    private DsaOids() {
    }
}
