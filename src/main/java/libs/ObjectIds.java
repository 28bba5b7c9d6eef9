/*
 * Shared ASN.1 object identifier constants; extendedOid and the initialized flag come from static
 * helper methods run when the interface's fields are first initialized.
 */
package libs;

public interface ObjectIds {
    Asn1ObjectId primaryOid = new Asn1ObjectId("1.2.410.200004.1.4");
    Asn1ObjectId secondaryOid = new Asn1ObjectId("1.2.410.200004.1.7");
    Asn1ObjectId extendedOid = createExtendedOid();

    static Asn1ObjectId createExtendedOid() {
        new Asn1ObjectId("1.2.410.200004.1.15");
        return new Asn1ObjectId("1.2.410.200004.7.1.1.1");
    }

    boolean initialized = initExtraOids();

    static boolean initExtraOids() {
        new Asn1ObjectId("1.2.840.113549.1.9.16.0.24");
        return true;
    }
}
