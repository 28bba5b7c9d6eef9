package libs;

/**
 * The extension a signed list is checked for, and the reading of an extension's value.
 */
public final class ExtensionOid {

    /** The issuing distribution point extension (id-ce 28). */
    public static final Asn1ObjectId ENTRY = new Asn1ObjectId("2.5.29.28");

    private ExtensionOid() {
    }

    /**
     * The extension's value: the DER object its octets hold.
     */
    public static Style decode(ExtraEntry entry) {
        return Style.fromBytes(entry.value.getOctets());
    }
}
