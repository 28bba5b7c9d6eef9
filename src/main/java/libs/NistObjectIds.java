package libs;

/**
 * Object identifiers of the NIST hash algorithms (2.16.840.1.101.3.4.2).
 */
public final class NistObjectIds {

    /** The NIST hash algorithm arc. */
    public static final Asn1ObjectId hashAlgs = new Asn1ObjectId("2.16.840.1.101.3.4.2");
    public static final Asn1ObjectId sha224 = new Asn1ObjectId("2.16.840.1.101.3.4.2.4");
    public static final Asn1ObjectId ID_SHA3_224 = new Asn1ObjectId("2.16.840.1.101.3.4.2.7");
    public static final Asn1ObjectId ID_SHA3_256 = new Asn1ObjectId("2.16.840.1.101.3.4.2.8");
    public static final Asn1ObjectId ID_SHA3_384 = new Asn1ObjectId("2.16.840.1.101.3.4.2.9");
    public static final Asn1ObjectId ID_SHA3_512 = new Asn1ObjectId("2.16.840.1.101.3.4.2.10");

    private NistObjectIds() {
    }
}
