package libs;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.anssi.ANSSINamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;

import java.util.Enumeration;
import java.util.HashMap;

/**
 * The ANSSI named curves, the last table {@link BufferHelper#findByName} looks in: lower-case
 * name to object identifier, and identifier to a holder that makes the parameters on first use.
 */
public final class AnssiCurves {
    public static final HashMap byName = new HashMap();
    public static final HashMap instances = new HashMap();

    static {
        Enumeration names = ANSSINamedCurves.getNames();
        while (names.hasMoreElements()) {
            final java.lang.String name = (java.lang.String) names.nextElement();
            final ASN1ObjectIdentifier oid = ANSSINamedCurves.getOID(name);
            Asn1ObjectId user = new Asn1ObjectId(oid.getId()).resolve();
            byName.put(AsciiText.toAsciiLowerCase(name), user);
            instances.put(user, new LazyHolder() {
                @Override
                public LazyResult create() {
                    X9ECParameters parameters = ANSSINamedCurves.getByOID(oid);
                    return parameters == null ? null : new NamedCurveResult(parameters);
                }
            });
        }
    }

    private AnssiCurves() {
    }
}
