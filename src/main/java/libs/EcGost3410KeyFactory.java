/*
 * Turns encoded GOST R 34.10 elliptic-curve keys into key objects, and converts between these keys
 * and key specs. createPrivateKey takes its curve from a GOST parameter-set triple looked up by
 * name, a named curve identifier, an explicit curve or an encoded null. It builds a Java parameter
 * spec from the curve and its normalized generator, then decodes the key value. createPublicKey
 * always reads a triple and a 64-octet little-endian point. The engine methods map spec classes to
 * keys and keys to specs, using the configured provider parameters when a key carries none.
 */
package libs;

import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPrivateKeySpec;
import java.security.spec.ECPublicKeySpec;
import java.security.spec.EllipticCurve;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

public class EcGost3410KeyFactory extends BaseKeyFactory {
    @Override
    public final PrivateKey createPrivateKey(PrivateKeyInfo privateKeyData) {
        // user holds the algorithm identifier and init holds its parameters, as the rest of the
        // method reads them.
        Style id = privateKeyData.algorithm.user;
        UserTriple triple = null;
        // Only the GOST EC identifier is handled; any other identifier reaches the error at the
        // end.
        if (id.equals(GostAlgorithmOid.ecGost3410)) {
            EcGostPrivateKey privateKey = new EcGostPrivateKey();
            privateKey.algorithm = "ECGOST3410";
            privateKey.attributes = new UserInitTable();
            Asn1Convertible parameters = privateKeyData.algorithm.init;
            // The primitive form is used only to tell a 2- or 3-element triple apart from the
            // other parameter encodings.
            Style primitive = parameters.toPrimitive();
            // GOST parameter sets given as a sequence of two or three identifiers
            if (primitive instanceof Layout && (Layout.from(primitive).size() == 2 || Layout.from(primitive).size() == 3)) {
                // An existing triple is used as it is. Otherwise the sequence is read field by
                // field, and the third identifier is set only when present.
                if (parameters instanceof UserTriple) {
                    triple = (UserTriple) parameters;
                } else if (parameters != null) {
                    Layout layout = Layout.from(parameters);
                    triple = new UserTriple();
                    triple.first = (Asn1ObjectId) layout.get(0);
                    triple.second = (Asn1ObjectId) layout.get(1);
                    if (layout.size() > 2) {
                        triple.third = (Asn1ObjectId) layout.get(2);
                    }
                }
                privateKey.gostParams = triple;
                // The curve, base point, order and cofactor all come from the parameter set named
                // by the triple's first identifier; the other identifiers are stored in gostParams
                // but not used here.
                KeyAgreementSpec spec = ByteCodec.lookup(EncodingUtil.nameOf(triple.first));
                CipherKeyHolder curve = spec.curve;
                EcPoint base = spec.base;
                EllipticCurve javaCurve = EcCurveConverter.toJavaCurve(curve);
                java.lang.String name = EncodingUtil.nameOf(privateKey.gostParams.first);
                // The generator is normalized before its coordinates are read, and the set's name
                // is kept so the spec stays a named curve.
                base.normalize();
                BigInteger x = base.xCoord.toBigInteger();
                BigInteger y = base.getAffineY().toBigInteger();
                ECPoint point = new ECPoint(x, y);
                privateKey.ecSpec = new NamedCurveParameters(name, javaCurve, point, spec.order, spec.cofactor);
                // The key is either an integer, taken as a positive value, or an octet string.
                Style encodedKey = privateKeyData.parsePrivateKey();
                if (encodedKey instanceof Url) {
                    privateKey.d = Url.from(encodedKey).getPositiveValue();
                    return privateKey;
                }
                // The octet string holds the key in little-endian order
                byte[] littleEndian = Page.from(encodedKey).getOctets();
                byte[] bigEndian = new byte[littleEndian.length];
                // Reverses the octets. For example, octets 01 02 03 become 03 02 01, so d is
                // 0x030201.
                for (int i = 0; i != littleEndian.length; i++) {
                    bigEndian[i] = littleEndian[littleEndian.length - 1 - i];
                }
                // Signum 1 keeps d non-negative even when the most significant byte has its high
                // bit set.
                privateKey.d = new BigInteger(1, bigEndian);
                return privateKey;
            }
            // Otherwise the parameters wrap a named curve identifier, an encoded null or an
            // explicit curve description, tested in that order.
            Style curveParameters = AsnObjectHolder.from(parameters).value;
            if (curveParameters instanceof Asn1ObjectId) {
                Asn1ObjectId oid = Asn1ObjectId.from(curveParameters);
                // The registry is tried first; only when it has no entry for the identifier is
                // EncodingUtil.curves consulted with the same identifier.
                CurveParameters registered = CurveRegistry.byOid(oid);
                if (registered == null) {
                    DomainParams domainParams = (DomainParams) EncodingUtil.curves.get(oid);
                    CipherKeyHolder curve = domainParams.curve;
                    EcPoint base = domainParams.generator;
                    ExifWebpUtils.cloneBytes(domainParams.seed);
                    EllipticCurve javaCurve = EcCurveConverter.toJavaCurve(curve);
                    java.lang.String name = EncodingUtil.nameOf(oid);
                    base.normalize();
                    BigInteger x = base.xCoord.toBigInteger();
                    BigInteger y = base.getAffineY().toBigInteger();
                    ECPoint point = new ECPoint(x, y);
                    privateKey.ecSpec = new NamedCurveParameters(name, javaCurve, point, domainParams.order, domainParams.cofactor);
                } else {
                    SecureToken payload = registered.generator;
                    EllipticCurve javaCurve = EcCurveConverter.toJavaCurve(registered.curve);
                    java.lang.String name = CurveRegistry.nameOf(oid);
                    EcPoint base = payload.getPoint();
                    base.normalize();
                    BigInteger x = base.xCoord.toBigInteger();
                    BigInteger y = payload.getPoint().getAffineY().toBigInteger();
                    ECPoint point = new ECPoint(x, y);
                    privateKey.ecSpec = new NamedCurveParameters(name, javaCurve, point, registered.order, registered.cofactor);
                }
            } else if (curveParameters instanceof AsnNull) {
                // An encoded null leaves ecSpec null, so this key carries no curve of its own.
                privateKey.ecSpec = null;
            } else {
                CurveParameters explicit = CurveParameters.from(curveParameters);
                CipherKeyHolder curve = explicit.curve;
                SecureToken payload = explicit.generator;
                EllipticCurve javaCurve = EcCurveConverter.toJavaCurve(curve);
                EcPoint base = payload.getPoint();
                base.normalize();
                BigInteger x = base.xCoord.toBigInteger();
                BigInteger y = payload.getPoint().getAffineY().toBigInteger();
                ECPoint point = new ECPoint(x, y);
                // An explicit curve gives an unnamed ECParameterSpec, with the cofactor narrowed
                // to int.
                privateKey.ecSpec = new ECParameterSpec(javaCurve, point, explicit.order, explicit.cofactor.intValue());
            }
            // In all three of these cases the key is decoded only after the parameters, either
            // from an integer or from an EC private key structure.
            Style encodedKey = privateKeyData.parsePrivateKey();
            if (encodedKey instanceof Url) {
                privateKey.d = Url.from(encodedKey).getPositiveValue();
                return privateKey;
            }
            // An EC private key structure: its key goes into d and its tagged field 1 is kept as
            // the key's bit string.
            EcPrivateKeyStructure keyStruct = EcPrivateKeyStructure.wrap(encodedKey);
            privateKey.d = keyStruct.getKey();
            privateKey.bits = (BitString) keyStruct.findTaggedObject(1);
            return privateKey;
        }
        // The null return is reached only if throwError returns instead of throwing.
        Preconditions.throwError("algorithm identifier ", id, " in key not recognised");
        return null;
    }

    @Override
    public final PublicKey createPublicKey(KeyInfoSequence keyInfoSequence) {
        Style id = keyInfoSequence.algorithm.user;
        UserTriple triple = null;
        if (id.equals(GostAlgorithmOid.ecGost3410)) {
            EcGostPublicKey publicKey = new EcGostPublicKey();
            // The key's bit string holds the DER encoding of an octet string that contains the
            // point.
            BitString gms = keyInfoSequence.keyData;
            publicKey.algorithm = "ECGOST3410";
            Page page;
            try {
                // The parser may throw IOException without declaring it
                if (false) {
                    throw (IOException) null;
                }
                page = (Page) Style.parse(gms.getBytes());
            } catch (IOException e) {
                ErrorLog.report("error recovering public key");
                return null;
            }
            // Both coordinates are stored little-endian, 32 bytes each
            byte[] encoded = page.getOctets();
            // Octets 0 to 31, reversed, give x and octets 32 to 63, reversed, give y. For example,
            // encoded[31] becomes xBytes[0] and encoded[63] becomes yBytes[0]. Fewer than 64
            // octets throw ArrayIndexOutOfBoundsException.
            byte[] xBytes = new byte[32];
            byte[] yBytes = new byte[32];
            for (int i = 0; i != 32; i++) {
                xBytes[i] = encoded[31 - i];
            }
            for (int i = 0; i != 32; i++) {
                yBytes[i] = encoded[63 - i];
            }
            // Unlike the private key path, parameters here are read only as a GOST triple.
            Asn1Convertible parameters = keyInfoSequence.algorithm.init;
            if (parameters instanceof UserTriple) {
                triple = (UserTriple) parameters;
            } else if (parameters != null) {
                Layout layout = Layout.from(parameters);
                triple = new UserTriple();
                triple.first = (Asn1ObjectId) layout.get(0);
                triple.second = (Asn1ObjectId) layout.get(1);
                if (layout.size() > 2) {
                    triple.third = (Asn1ObjectId) layout.get(2);
                }
            }
            publicKey.gostParams = triple;
            KeyAgreementSpec spec = ByteCodec.lookup(EncodingUtil.nameOf(triple.first));
            CipherKeyHolder curve = spec.curve;
            EcPoint base = spec.base;
            EllipticCurve javaCurve = EcCurveConverter.toJavaCurve(curve);
            // Both coordinates are read as unsigned big-endian integers and placed on the
            // parameter set's curve.
            publicKey.q = curve.createPoint(new BigInteger(1, xBytes), new BigInteger(1, yBytes), false);
            java.lang.String name = EncodingUtil.nameOf(publicKey.gostParams.first);
            base.normalize();
            BigInteger x = base.xCoord.toBigInteger();
            BigInteger y = base.getAffineY().toBigInteger();
            ECPoint point = new ECPoint(x, y);
            publicKey.ecSpec = new NamedCurveParameters(name, javaCurve, point, spec.order, spec.cofactor);
            return publicKey;
        }
        Preconditions.throwError("algorithm identifier ", id, " in key not recognised");
        return null;
    }

    @Override
    public final PrivateKey engineGeneratePrivate(KeySpec keySpec) throws InvalidKeySpecException {
        // BigIntegerHolder and ECPrivateKeySpec are both turned into EcGostPrivateKey; any other
        // spec goes to the base factory.
        if (keySpec instanceof BigIntegerHolder) {
            return new EcGostPrivateKey((BigIntegerHolder) keySpec);
        }
        if (keySpec instanceof ECPrivateKeySpec) {
            return new EcGostPrivateKey((ECPrivateKeySpec) keySpec);
        }
        return super.engineGeneratePrivate(keySpec);
    }

    @Override
    public final PublicKey engineGeneratePublic(KeySpec keySpec) throws InvalidKeySpecException {
        // PublicPointSpec and ECPublicKeySpec are both turned into EcGostPublicKey; any other spec
        // goes to the base factory.
        if (keySpec instanceof PublicPointSpec) {
            return new EcGostPublicKey((PublicPointSpec) keySpec);
        }
        if (keySpec instanceof ECPublicKeySpec) {
            return new EcGostPublicKey((ECPublicKeySpec) keySpec);
        }
        return super.engineGeneratePublic(keySpec);
    }

    @Override
    public final KeySpec engineGetKeySpec(java.security.Key key, Class specClass) throws InvalidKeySpecException {
        // Each branch requires that the requested class accepts the spec type and that the key is
        // of the matching kind. Branches are tried in this order, and the first match wins.
        if (specClass.isAssignableFrom(ECPublicKeySpec.class) && (key instanceof ECPublicKey)) {
            ECPublicKey eCPublicKey = (ECPublicKey) key;
            if (eCPublicKey.getParams() != null) {
                return new ECPublicKeySpec(eCPublicKey.getW(), eCPublicKey.getParams());
            }
            // A key without parameters gets the parameters configured in
            // CryptoProvider.CONFIGURATION, converted to Java form.
            KeyAgreementSpec spec = CryptoProvider.CONFIGURATION.getParameters();
            return new ECPublicKeySpec(eCPublicKey.getW(), EcCurveConverter.toJavaParams(EcCurveConverter.toJavaCurve(spec.curve), spec));
        }
        if (specClass.isAssignableFrom(ECPrivateKeySpec.class) && (key instanceof ECPrivateKey)) {
            ECPrivateKey eCPrivateKey = (ECPrivateKey) key;
            if (eCPrivateKey.getParams() != null) {
                return new ECPrivateKeySpec(eCPrivateKey.getS(), eCPrivateKey.getParams());
            }
            KeyAgreementSpec spec = CryptoProvider.CONFIGURATION.getParameters();
            return new ECPrivateKeySpec(eCPrivateKey.getS(), EcCurveConverter.toJavaParams(EcCurveConverter.toJavaCurve(spec.curve), spec));
        }
        if (specClass.isAssignableFrom(PublicPointSpec.class) && (key instanceof ECPublicKey)) {
            ECPublicKey eCPublicKey = (ECPublicKey) key;
            if (eCPublicKey.getParams() != null) {
                // For the library spec types, Java parameters are converted back with
                // fromJavaParams, and the point is converted onto the library curve.
                return new PublicPointSpec(EcCurveConverter.toCurvePointFromSpec(eCPublicKey.getParams(), eCPublicKey.getW()), EcCurveConverter.fromJavaParams(eCPublicKey.getParams()));
            }
            KeyAgreementSpec spec = CryptoProvider.CONFIGURATION.getParameters();
            return new PublicPointSpec(EcCurveConverter.toCurvePoint(spec.curve, eCPublicKey.getW()), spec);
        }
        if (specClass.isAssignableFrom(BigIntegerHolder.class) && (key instanceof ECPrivateKey)) {
            ECPrivateKey eCPrivateKey = (ECPrivateKey) key;
            if (eCPrivateKey.getParams() != null) {
                return new BigIntegerHolder(eCPrivateKey.getS(), EcCurveConverter.fromJavaParams(eCPrivateKey.getParams()));
            }
            KeyAgreementSpec spec = CryptoProvider.CONFIGURATION.getParameters();
            return new BigIntegerHolder(eCPrivateKey.getS(), spec);
        }
        // Any combination not matched above goes to the base class.
        return super.engineGetKeySpec(key, specClass);
    }

    @Override
    public final java.security.Key engineTranslateKey(java.security.Key key) throws InvalidKeyException {
        // Translation is never supported: every key, of any type, is rejected.
        throw new InvalidKeyException("key type unknown");
    }
}
