package libs;

/**
 * Named curve lookups by object identifier; see {@link CurveRegistry}.
 */
public final class CurveNames {

    private CurveNames() {
    }

    /** The parameters of the named curve, or null. */
    public static CurveParameters getByOid(Asn1ObjectId oid) {
        return CurveRegistry.byOid(oid);
    }

    /** The curve's name, or null. */
    public static java.lang.String getName(Asn1ObjectId oid) {
        return CurveRegistry.nameOf(oid);
    }
}
