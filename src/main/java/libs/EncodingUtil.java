package libs;

import java.math.BigInteger;
import java.util.Enumeration;
import java.util.HashMap;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.cryptopro.ECGOST3410NamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;

/**
 * The named curves of GOST R 34.10-2001 and 34.10-2012 (CryptoPro and TC26 parameter sets),
 * taken from Bouncy Castle's table: {@link #curves} maps each set's identifier to its domain
 * parameters, {@link #names} to its name, {@link #oids} each name to the identifier.
 */
public final class EncodingUtil {

    /** Parameter set identifier to its {@link DomainParams}. */
    public static final HashMap curves = new HashMap();

    /** Parameter set identifier to its name. */
    public static final HashMap names = new HashMap();

    /** Parameter set name to its identifier. */
    public static final HashMap oids = new HashMap();

    static {
        for (Enumeration e = ECGOST3410NamedCurves.getNames(); e.hasMoreElements();) {
            java.lang.String name = (java.lang.String) e.nextElement();
            ASN1ObjectIdentifier id = ECGOST3410NamedCurves.getOID(name);
            X9ECParameters x9 = ECGOST3410NamedCurves.getByOIDX9(id);
            BigInteger order = x9.getN();
            BigInteger cofactor = x9.getH();
            // Every GOST set is over a prime field.
            CipherKeyHolder curve = new PrimeFieldCurve(x9.getCurve().getField().getCharacteristic(),
                    x9.getCurve().getA().toBigInteger(), x9.getCurve().getB().toBigInteger(), order, cofactor);
            org.bouncycastle.math.ec.ECPoint g = x9.getG().normalize();
            EcPoint generator = curve.createPoint(g.getAffineXCoord().toBigInteger(),
                    g.getAffineYCoord().toBigInteger(), false);
            Asn1ObjectId oid = new Asn1ObjectId(id.getId());
            curves.put(oid, new DomainParams(curve, generator, order, cofactor, x9.getSeed()));
            names.put(oid, name);
            oids.put(name, oid);
        }
    }

    private EncodingUtil() {
    }

    /** The name of the parameter set with the identifier, or null. */
    public static java.lang.String nameOf(Asn1ObjectId oid) {
        return (java.lang.String) names.get(oid);
    }

    /** The identifier of the parameter set with the name, or null. */
    public static Asn1ObjectId oidOf(java.lang.String name) {
        return (Asn1ObjectId) oids.get(name);
    }
}
