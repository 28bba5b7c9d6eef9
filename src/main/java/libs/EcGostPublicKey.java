package libs;

import java.io.IOException;
import java.math.BigInteger;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;

/**
 * A GOST R 34.10-2001 public key: the point Q on an elliptic curve, with the curve's domain and,
 * for keys read with them, the GOST parameter set identifiers. {@link EcGost3410KeyFactory}
 * fills the fields of a key it reads; the spec constructors make one from a key spec.
 */
public final class EcGostPublicKey implements ECPublicKey {

    /** The algorithm name {@link #getAlgorithm()} gives. */
    public java.lang.String algorithm = "ECGOST3410";
    /** The public point Q. */
    public EcPoint q;
    /** The curve domain, or null for the provider's implicit one. */
    public ECParameterSpec ecSpec;
    /** The GOST parameter set identifiers of the key's encoding, or null. */
    public UserTriple gostParams;

    public EcGostPublicKey() {
    }

    /** The key of a spec of this library's kind; its domain, when it has one, in the JCA form. */
    public EcGostPublicKey(PublicPointSpec spec) {
        this.q = spec.point;
        KeyAgreementSpec params = spec.getParams();
        this.ecSpec = params == null ? null
                : EcCurveConverter.toJavaParams(EcCurveConverter.toJavaCurve(params.curve), params);
    }

    /** The key of a JCA spec. */
    public EcGostPublicKey(ECPublicKeySpec spec) {
        this.ecSpec = spec.getParams();
        this.q = EcCurveConverter.toCurvePointFromSpec(spec.getParams(), spec.getW());
    }

    @Override
    public java.lang.String getAlgorithm() {
        return this.algorithm;
    }

    @Override
    public java.lang.String getFormat() {
        return "X.509";
    }

    @Override
    public ECPoint getW() {
        EcPoint q = this.q.normalize();
        return new ECPoint(q.xCoord.toBigInteger(), q.getAffineY().toBigInteger());
    }

    @Override
    public ECParameterSpec getParams() {
        return this.ecSpec;
    }

    /**
     * The X.509 encoding, null when it fails: x then y, 32 little-endian octets each, in an
     * octet string, under the key's GOST parameter sets, the named curve's set with the CryptoPro
     * digest set, or the explicit X9.62 parameters (NULL for the implicit domain).
     */
    @Override
    public byte[] getEncoded() {
        Asn1Convertible params;
        if (this.gostParams != null) {
            params = this.gostParams;
        } else if (this.ecSpec instanceof NamedCurveParameters) {
            params = new UserTriple(EcGostPrivateKey.curveOid(((NamedCurveParameters) this.ecSpec).name), GostAlgorithmOid.paramSet);
        } else if (this.ecSpec == null) {
            params = new AsnObjectHolder();
        } else {
            params = EcGostPrivateKey.explicitParameters(this.ecSpec);
        }
        EcPoint q = this.q.normalize();
        byte[] key = new byte[64];
        putLittleEndian(key, 0, q.xCoord.toBigInteger());
        putLittleEndian(key, 32, q.getAffineY().toBigInteger());
        try {
            return new KeyInfoSequence(new TokenPair(GostAlgorithmOid.ecGost3410, params), new BinaryItem(key))
                    .encode("DER");
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Writes the low 32 bytes of value into out at offset, least significant first: 0x0102
     * gives 02 01 00 ... 00.
     */
    static void putLittleEndian(byte[] out, int offset, BigInteger value) {
        byte[] val = value.toByteArray();
        if (val.length < 32) {
            byte[] padded = new byte[32];
            System.arraycopy(val, 0, padded, padded.length - val.length, val.length);
            val = padded;
        }
        for (int i = 0; i != 32; i++) {
            out[offset + i] = val[val.length - 1 - i];
        }
    }
}
