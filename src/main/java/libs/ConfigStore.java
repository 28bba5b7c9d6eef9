package libs;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x9.X962NamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;

import java.util.Enumeration;
import java.util.HashMap;

/** @noinspection unused*/
public class ConfigStore extends BaseCipherProvider {
    /**
     * The X9.62 named curves, the first table {@link BufferHelper#findByName} looks in: lower-case
     * name to object identifier.
     */
    public static final HashMap cache = new HashMap();

    static {
        Enumeration names = X962NamedCurves.getNames();
        while (names.hasMoreElements()) {
            java.lang.String name = (java.lang.String) names.nextElement();
            cache.put(AsciiText.toAsciiLowerCase(name), new Asn1ObjectId(X962NamedCurves.getOID(name).getId()).resolve());
        }
    }

    public ConfigStore() {
        // No-argument constructor; each instance gets its own Cache2 and digest.
        super(new Cache2(new BcSizedDigest(new org.bouncycastle.crypto.digests.SM3Digest())));
    }

    /** The parameters of the X9.62 curve with the identifier, or null. */
    public static LazyResult toInstance(Asn1ObjectId oid) {
        X9ECParameters parameters = X962NamedCurves.getByOID(new ASN1ObjectIdentifier(oid.getId()));
        return parameters == null ? null : new NamedCurveResult(parameters);
    }
}
