package libs;

import java.util.HashMap;
import java.util.Vector;

/**
 * The named curves known here (the SEC 2 Koblitz curves secp160k1 and secp256k1), by name and by
 * object identifier.
 */
public final class CurveRegistry {
    /** The curve names, in the order they were added. */
    public static final Vector names = new Vector();
    /** Lower-case name to parameters holder. */
    public static final HashMap holders = new HashMap();
    /** Object identifier to lower-case name. */
    public static final HashMap oidNames = new HashMap();

    static {
        add("secp160k1", new Asn1ObjectId("1.3.132.0.9"), new CurveParametersHolder(
                "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFEFFFFAC73", "0", "7",
                "0100000000000000000001B8FA16DFAB9ACA16B6B3", "1",
                "043B4C382CE37AA192A4019E763036F4F5DD4D7EBB938CF935318FDCED6BC28286531733C3F03C4FEE"));
        add("secp256k1", new Asn1ObjectId("1.3.132.0.10"), new CurveParametersHolder(
                "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFEFFFFFC2F", "0", "7",
                "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFEBAAEDCE6AF48A03BBFD25E8CD0364141", "1",
                "0479BE667EF9DCBBAC55A06295CE870B07029BFCDB2DCE28D959F2815B16F81798"
                        + "483ADA7726A3C4655DA4FBFC0E1108A8FD17B448A68554199C47D08FFB10D4B8"));
    }

    private CurveRegistry() {
    }

    @SuppressWarnings("unchecked")
    private static void add(java.lang.String name, Asn1ObjectId oid, CurveParametersHolder holder) {
        names.addElement(name);
        holders.put(name, holder);
        oidNames.put(oid, name);
    }

    /** The name of the curve with the identifier, or null. */
    public static java.lang.String nameOf(Asn1ObjectId oid) {
        return (java.lang.String) oidNames.get(oid);
    }

    /** The parameters of the curve with the name, in any case, or null. */
    public static CurveParameters byName(java.lang.String name) {
        CurveParametersHolder holder = (CurveParametersHolder) holders.get(AsciiStrings.toAsciiLowerCase(name));
        return holder == null ? null : holder.getParameters();
    }

    /** The parameters of the curve with the identifier, or null. */
    public static CurveParameters byOid(Asn1ObjectId oid) {
        java.lang.String name = nameOf(oid);
        if (name == null) {
            return null;
        }
        return ((CurveParametersHolder) holders.get(name)).getParameters();
    }
}
