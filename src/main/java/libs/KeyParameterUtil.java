package libs;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPrivateKey;
import java.security.interfaces.DSAPublicKey;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECParameterSpec;

/**
 * Turns platform elliptic curve keys into the key parameters the agreements and signers use.
 */
public final class KeyParameterUtil {
    private KeyParameterUtil() {
    }

    /** The domain parameters of a platform curve specification. */
    public static DomainParams toDomain(ECParameterSpec spec) {
        CipherKeyHolder curve = EcCurveConverter.fromJavaCurve(spec.getCurve());
        EcPoint generator = EcCurveConverter.toCurvePoint(curve, spec.getGenerator());
        return new DomainParams(curve, generator, spec.getOrder(), BigInteger.valueOf(spec.getCofactor()));
    }

    /** A {@link DsaKey} for a platform EC private key, a {@link DlPrivateKey} for a DSA one. */
    public static CipherKey fromPrivateKey(PrivateKey key) throws InvalidKeyException {
        if (key instanceof DSAPrivateKey) {
            DSAPrivateKey dsaKey = (DSAPrivateKey) key;
            DSAParams params = dsaKey.getParams();
            return new DlPrivateKey(dsaKey.getX(), new DlDomain(params.getP(), params.getQ(), params.getG()));
        }
        if (key instanceof ECPrivateKey) {
            ECPrivateKey ecKey = (ECPrivateKey) key;
            return new DsaKey(ecKey.getS(), toDomain(ecKey.getParams()));
        }
        throw new InvalidKeyException("can't identify private key.");
    }

    /**
     * A {@link DsaPrivateKey} (the public point) for a platform EC public key, a
     * {@link DlPublicKey} for a DSA one.
     */
    public static CipherKey fromPublicKey(PublicKey key) throws InvalidKeyException {
        if (key instanceof DSAPublicKey) {
            DSAPublicKey dsaKey = (DSAPublicKey) key;
            DSAParams params = dsaKey.getParams();
            return new DlPublicKey(dsaKey.getY(), new DlDomain(params.getP(), params.getQ(), params.getG()));
        }
        if (key instanceof ECPublicKey) {
            ECPublicKey ecKey = (ECPublicKey) key;
            DomainParams domain = toDomain(ecKey.getParams());
            return new DsaPrivateKey(EcCurveConverter.toCurvePoint(domain.curve, ecKey.getW()), domain);
        }
        throw new InvalidKeyException("can't identify public key.");
    }
}
