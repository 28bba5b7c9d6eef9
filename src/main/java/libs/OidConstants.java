package libs;

/**
 * Object identifiers of X.500 attribute types, PKIX and certificate extensions. Interface fields
 * are implicitly public static final, so each instance is shared. These fields are not
 * compile-time constants, so the first access to any of them runs all initializers in
 * declaration order, including the interning done only for its side effect.
 */
public interface OidConstants {
    ObjectIdentifier oid = new ObjectIdentifier("1.2.250.1.223.101.256.1");

    /** id-ce-privateKeyUsagePeriod (RFC 5280, 4.2.1.3 of its predecessor RFC 3280). */
    Asn1ObjectId PRIVATE_KEY_USAGE = new Asn1ObjectId("2.5.29.16").intern();

    // Interns the X.520 attribute type OIDs and keeps the last one.
    Asn1ObjectId Api = initApi();

    static Asn1ObjectId initApi() {
        new Asn1ObjectId("2.5.4.3").intern();
        new Asn1ObjectId("2.5.4.6").intern();
        new Asn1ObjectId("2.5.4.7").intern();
        new Asn1ObjectId("2.5.4.8").intern();
        new Asn1ObjectId("2.5.4.10").intern();
        new Asn1ObjectId("2.5.4.11").intern();
        return new Asn1ObjectId("2.5.4.20").intern();
    }

    Asn1ObjectId Key = CommonUtils.createUser("2.5.4.41");
    Asn1ObjectId Token = CommonUtils.createUser("1.3.14.3.2.26");
    Asn1ObjectId Auth = initAuth();

    static Asn1ObjectId initAuth() {
        new Asn1ObjectId("1.3.36.3.2.1").intern();
        new Asn1ObjectId("1.3.36.3.3.1.2").intern();
        return new Asn1ObjectId("2.5.8.1.1").intern();
    }

    /**
     * Exists only to run initialize(); its value is always true.
     */
    boolean initialized = initialize();

    static boolean initialize() {
        // id-pkix and the OIDs derived from it
        final Asn1ObjectId pkix = new Asn1ObjectId("1.3.6.1.5.5.7");
        new Asn1ObjectId("1", pkix);
        new Asn1ObjectId("2.5.29");
        final Asn1ObjectId accessMethods = new Asn1ObjectId("48", pkix);
        new Asn1ObjectId("2", accessMethods).intern();
        new Asn1ObjectId("1", accessMethods).intern();
        return true;
    }
}
