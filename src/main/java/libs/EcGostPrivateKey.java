package libs;

import java.io.IOException;
import java.math.BigInteger;
import java.security.interfaces.ECPrivateKey;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPrivateKeySpec;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;

/**
 * A GOST R 34.10-2001 private key: the scalar d on an elliptic curve, with the curve's domain
 * and, for keys read with them, the GOST parameter set identifiers. {@link EcGost3410KeyFactory}
 * fills the fields of a key it reads; the spec constructors make one from a key spec.
 */
public final class EcGostPrivateKey implements ECPrivateKey, InitRepository {

    /** The algorithm name {@link #getAlgorithm()} gives. */
    public java.lang.String algorithm = "ECGOST3410";
    /** The attributes a key store keeps with the key. */
    public UserInitTable attributes = new UserInitTable();
    /** The GOST parameter set identifiers of the key's encoding, or null for X9.62 domains. */
    public UserTriple gostParams;
    /** The private value d. */
    public BigInteger d;
    /** The curve domain, or null for the provider's implicit one. */
    public ECParameterSpec ecSpec;
    /** The public key's bit string kept from the encoding, or null. */
    public BitString bits;

    public EcGostPrivateKey() {
    }

    /** The key of a spec of this library's kind; its domain, when it has one, in the JCA form. */
    public EcGostPrivateKey(BigIntegerHolder spec) {
        this.d = spec.value;
        KeyAgreementSpec params = spec.getParams();
        this.ecSpec = params == null ? null
                : EcCurveConverter.toJavaParams(EcCurveConverter.toJavaCurve(params.curve), params);
    }

    /** The key of a JCA spec. */
    public EcGostPrivateKey(ECPrivateKeySpec spec) {
        this.d = spec.getS();
        this.ecSpec = spec.getParams();
    }

    @Override
    public java.lang.String getAlgorithm() {
        return this.algorithm;
    }

    @Override
    public java.lang.String getFormat() {
        return "PKCS#8";
    }

    @Override
    public BigInteger getS() {
        return this.d;
    }

    @Override
    public ECParameterSpec getParams() {
        return this.ecSpec;
    }

    /**
     * The PKCS#8 encoding, null when it fails. With GOST parameter sets d is written as 32
     * little-endian octets; otherwise as an EC private key structure under the X9.62 form of the
     * domain (its curve identifier, NULL for the implicit domain, or the explicit parameters).
     */
    @Override
    public byte[] getEncoded() {
        try {
            if (this.gostParams != null) {
                byte[] key = new byte[32];
                EcGostPublicKey.putLittleEndian(key, 0, this.d);
                return new PrivateKeyInfo(new TokenPair(GostAlgorithmOid.ecGost3410, this.gostParams), new BinaryItem(key))
                        .encode("DER");
            }
            AsnObjectHolder params;
            BigInteger order;
            if (this.ecSpec instanceof NamedCurveParameters) {
                params = new AsnObjectHolder(curveOid(((NamedCurveParameters) this.ecSpec).name));
                order = this.ecSpec.getOrder();
            } else if (this.ecSpec == null) {
                params = new AsnObjectHolder();
                KeyAgreementSpec implicit = CryptoProvider.CONFIGURATION.getParameters();
                order = implicit == null ? null : implicit.order;
            } else {
                params = explicitParameters(this.ecSpec);
                order = this.ecSpec.getOrder();
            }
            // The key octets are as long as the order (or d itself when no order is known).
            int orderBitLength = order == null ? this.d.bitLength() : order.bitLength();
            EcPrivateKeyStructure structure = new EcPrivateKeyStructure(orderBitLength, this.d, this.bits, params);
            return new PrivateKeyInfo(new TokenPair(GostAlgorithmOid.ecGost3410, params.toPrimitive()), structure)
                    .encode("DER");
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The identifier of the curve named name: a GOST parameter set's, a registered curve's, or
     * the name itself read as an identifier.
     */
    static Asn1ObjectId curveOid(java.lang.String name) {
        Asn1ObjectId oid = EncodingUtil.oidOf(name);
        if (oid != null) {
            return oid;
        }
        for (Iterator it = CurveRegistry.oidNames.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            if (name.equalsIgnoreCase((java.lang.String) entry.getValue())) {
                return (Asn1ObjectId) entry.getKey();
            }
        }
        return new Asn1ObjectId(name);
    }

    /** The X9.62 explicit parameters of a JCA curve domain. */
    static AsnObjectHolder explicitParameters(ECParameterSpec spec) {
        CipherKeyHolder curve = EcCurveConverter.fromJavaCurve(spec.getCurve());
        EcPoint g = EcCurveConverter.toCurvePoint(curve, spec.getGenerator());
        return new AsnObjectHolder(new CurveParameters(curve, new SecureToken(g), spec.getOrder(),
                BigInteger.valueOf(spec.getCofactor()), spec.getCurve().getSeed()));
    }

    @Override
    public Asn1Convertible getInit(Asn1ObjectId key) {
        return this.attributes.getInit(key);
    }

    @Override
    public void putInit(Asn1ObjectId key, Asn1Convertible value) {
        this.attributes.putInit(key, value);
    }

    @Override
    public Enumeration elements() {
        return this.attributes.elements();
    }
}
