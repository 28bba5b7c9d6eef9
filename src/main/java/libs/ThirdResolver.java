package libs;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x9.X9ECParameters;

/**
 * The TeleTrusT named curves, as {@link BufferHelper#findByName} looks them up: a name to its
 * object identifier, and an identifier to the curve's parameters.
 */
public final class ThirdResolver {
    private ThirdResolver() {
    }

    /** The identifier of the curve with the name, or null when no TeleTrusT curve has it. */
    public static Asn1ObjectId resolve(java.lang.String name) {
        ASN1ObjectIdentifier oid = org.bouncycastle.asn1.teletrust.TeleTrusTNamedCurves.getOID(name);
        return oid == null ? null : new Asn1ObjectId(oid.getId()).resolve();
    }

    /** The parameters of the TeleTrusT curve with the identifier, or null. */
    public static LazyResult toInstance(Asn1ObjectId oid) {
        X9ECParameters parameters = org.bouncycastle.asn1.teletrust.TeleTrusTNamedCurves.getByOID(new ASN1ObjectIdentifier(oid.getId()));
        return parameters == null ? null : new NamedCurveResult(parameters);
    }
}
