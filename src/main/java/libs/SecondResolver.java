package libs;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

/**
 * The NIST named curves, as {@link BufferHelper#findByName} looks them up: a name to its
 * object identifier (the NIST curves are SEC 2 curves, so
 * {@link FirstResolver#toInstance} gives their parameters).
 */
public final class SecondResolver {
    private SecondResolver() {
    }

    /** The identifier of the curve with the name, or null when no NIST curve has it. */
    public static Asn1ObjectId resolve(java.lang.String name) {
        ASN1ObjectIdentifier oid = org.bouncycastle.asn1.nist.NISTNamedCurves.getOID(name);
        return oid == null ? null : new Asn1ObjectId(oid.getId()).resolve();
    }
}
