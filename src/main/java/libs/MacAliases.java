package libs;

/**
 * The object identifier under which the SHA-384 digest and its HMAC are also registered.
 */
public final class MacAliases {
    /** id-sha384 (NIST). */
    public static final Asn1ObjectId HMAC_PREFIX = new Asn1ObjectId("2.16.840.1.101.3.4.2.2");

    private MacAliases() {
    }
}
