package libs;

/**
 * Object identifiers from the IANA security arc (1.3.6.1.5.5).
 */
public final class IanaOids {

    /** HMAC-Tiger (1.3.6.1.5.5.8.1.3). */
    public static final Asn1ObjectId hmacTiger = new Asn1ObjectId("1.3.6.1.5.5.8.1.3");

    private IanaOids() {
    }
}
