package libs;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.cryptopro.GOST3410NamedParameters;
import org.bouncycastle.asn1.cryptopro.GOST3410ParamSetParameters;

/**
 * The named GOST R 34.10-94 parameter sets, taken from BouncyCastle's table: byUser maps each
 * set's id to its entry, byName maps each set's name to its id.
 */
public final class ParamRegistry {

    /** Parameter set id to {@link ParamSetEntry}. */
    public static final Map<Asn1ObjectId, ParamSetEntry> byUser = new HashMap<>();

    /** Parameter set name to its id. */
    public static final Map<String, Asn1ObjectId> byName = new HashMap<>();

    static {
        Enumeration names = GOST3410NamedParameters.getNames();
        while (names.hasMoreElements()) {
            String name = (String) names.nextElement();
            ASN1ObjectIdentifier oid = GOST3410NamedParameters.getOID(name);
            GOST3410ParamSetParameters p = GOST3410NamedParameters.getByOID(oid);
            Asn1ObjectId user = new Asn1ObjectId(oid.getId());
            byName.put(name, user);
            byUser.put(user, new ParamSetEntry(p.getKeySize(), p.getP(), p.getQ(), p.getA()));
        }
    }

    private ParamRegistry() {
    }
}
