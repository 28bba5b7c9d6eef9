package libs;

/**
 * Object identifiers of algorithms outside the standards arcs.
 */
public final class MiscOids {

    /** Blowfish in CBC mode, from the cryptlib arc (1.3.6.1.4.1.3029.1.2). */
    public static final Asn1ObjectId blowfishCbc = new Asn1ObjectId("1.3.6.1.4.1.3029.1.2");

    private MiscOids() {
    }
}
