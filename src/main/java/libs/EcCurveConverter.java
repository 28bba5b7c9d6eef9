/*
 * Converts elliptic-curve data between this library's types (CipherKeyHolder curves, EcPoint
 * points, KeyAgreementSpec parameters) and the java.security.spec types. A static cache built at
 * class load maps each registered named curve to the curve of its registry holder, and
 * fromJavaCurve uses it to return that registered instance for prime-field curves. The point and
 * parameter converters build on toJavaCurve and fromJavaCurve. getJavaParams and getCurveParams
 * read an ASN.1 parameter value, handling an OID, an ASN.1 NULL or explicit parameters.
 */
package libs;

import java.math.BigInteger;
import java.security.spec.ECField;
import java.security.spec.ECFieldF2m;
import java.security.spec.ECFieldFp;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.EllipticCurve;
import java.util.Enumeration;
import java.util.HashMap;

public class EcCurveConverter
{

    
    /**
     * Both keys and values are CipherKeyHolder curves, so lookups depend on that type's equals and
     * hashCode.
     */
    public static final HashMap curveCache = new HashMap();

    // maps each named curve to the curve of the holder registered under its lower-case name
    static
    {
        for (Enumeration names = CurveRegistry.names.elements(); names.hasMoreElements();)
        {
            java.lang.String name = (java.lang.String) names.nextElement();

            // Names that BufferHelper cannot resolve are skipped.
            CurveParameters p = BufferHelper.lookup(name);
            if (p != null) {
                CipherKeyHolder curve = p.curve;
                CurveParametersHolder ecP = (CurveParametersHolder) CurveRegistry.holders.get(AsciiStrings.toAsciiLowerCase(name));
                curveCache.put(curve, (ecP == null ? null : ecP.getParameters()).curve);

            }
        }
    }

    /**
     * Builds a JCA curve with no seed: a prime field becomes ECFieldFp over the field value, and
     * any other field is cast to ScaledPair and becomes ECFieldF2m.
     */
    public static EllipticCurve toJavaCurve(CipherKeyHolder mc)
    {
        ECField field;

        BigValue mCurveField = mc.field;

        if (NameCipher.isPrimeField(mCurveField)) {
            field = new ECFieldFp(mCurveField.getValue());
        } else
        {
            ScaledPair BPlatform = (ScaledPair) mCurveField;
            // The exponents are copied, and copyOfRange then drops the first and last entries,
            // leaving only the middle terms.
            int[] exponents = BPlatform.weights.values;
            int[] copied = ExifWebpUtils.copyInts(exponents);
            int[] baked = ArraySlices.copyOfRange(copied, 1, copied.length - 1);
            // the middle terms in reverse order
            int[] ks = new int[baked.length];
            int k = 0;
            // ECFieldF2m expects its middle terms in descending order: for exponents {0, 2, 3, 7,
            // 163}, baked is {2, 3, 7}, ks becomes {7, 3, 2} and m is 163.
            for (int i = baked.length - 1; i >= 0; i--) {
                ks[i] = baked[k++];
            }
            field = new ECFieldF2m(exponents[exponents.length - 1], ks);
        }

        BigInteger tA = mc.coefficientA.toBigInteger();
        BigInteger tB = mc.coefficientB.toBigInteger();
        return new EllipticCurve(field, tA, tB, null);
    }

    /**
     * Inverse of toJavaCurve. A prime-field curve is replaced by its cached registered instance
     * when an equal key exists. A binary-field curve must have one or three middle terms, which
     * are put in ascending order before the curve is built.
     */
    public static CipherKeyHolder fromJavaCurve(EllipticCurve ec)
    {
        CipherKeyHolder mc = null;
        ECField field = ec.getField();
        BigInteger a = ec.getA();
        BigInteger b = ec.getB();

        if (field instanceof ECFieldFp) {
            mc = new PrimeFieldCurve(

                    ((ECFieldFp) field).getP(), a, b);
            // containsKey uses the new curve's equals, so a curve equal to a registered named
            // curve gives back the cached value instead of the fresh object.
            if (curveCache.containsKey(mc)) {
                mc = (CipherKeyHolder) curveCache.get(mc);
            }
        } else
        {
            ECFieldF2m basisField = (ECFieldF2m) field;
            int m = basisField.getM();
            int[] ks = basisField.getMidTermsOfReductionPolynomial();
            // Unused slots stay 0, so a trinomial with middle term 9 gives (9, 0, 0).
            int[] BPlatform = new int[3];

            if (ks.length == 1) {
                BPlatform[0] = ks[0];
            } else if (ks.length == 3) {
                // Sorts three terms into ascending order case by case: ks {7, 3, 2} fails 7 < 3,
                // then fails 3 < 2, and so ends as {2, 3, 7}.
                if (ks[0] < ks[1]) {
                    if (ks[0] < ks[2])
                    {
                        BPlatform[0] = ks[0];
                        if (ks[1] < ks[2]) {
                            BPlatform[1] = ks[1];
                            BPlatform[2] = ks[2];
                        } else {
                            BPlatform[1] = ks[2];
                            BPlatform[2] = ks[1];
                        }
                    } else
 {
                        BPlatform[0] = ks[2];
                        BPlatform[1] = ks[0];
                        BPlatform[2] = ks[1];
                    }
                }
                else {
                    if (ks[1] < ks[2]) {
                        BPlatform[0] = ks[1];
                        if (ks[0] < ks[2]) {
                            BPlatform[1] = ks[0];
                            BPlatform[2] = ks[2];
                        } else
                        {
                            BPlatform[1] = ks[2];
                            BPlatform[2] = ks[0];
                        }
                    }
                    else {
                        BPlatform[0] = ks[2];
                        BPlatform[1] = ks[1];
                        BPlatform[2] = ks[0];
                    }
                }
            } else {
                // Any other number of middle terms goes to ErrorLog.reject; if that call returns,
                // the method returns null.
                ErrorLog.reject("Only Trinomials and pentanomials supported");
                return null;
            }

            mc = new BinaryFieldCurve2(m, BPlatform[0], BPlatform[1],
                                                            BPlatform[2], a, b);

        }
        return mc;
    }

    public static EcPoint toCurvePointFromSpec(ECParameterSpec spec, ECPoint point)
    {
        // The curve is converted first so that the point is created on the library curve.
        CipherKeyHolder mc = fromJavaCurve(spec.getCurve());
        return toCurvePoint(mc, point);
    }

    public static EcPoint toCurvePoint(CipherKeyHolder mc, ECPoint ecPoint)
    {
        return mc.createPoint(ecPoint.getAffineX(), ecPoint.getAffineY(), false);
    }

    /**
     * NamedCurveParams keep their name and their BigInteger cofactor in NamedCurveParameters; any
     * other parameters become a plain ECParameterSpec.
     */
    public static ECParameterSpec toJavaParams(
            EllipticCurve curve, KeyAgreementSpec params)
    {
        if (params instanceof NamedCurveParams) {
            EcPoint Q = params.base;
            java.lang.String rof2 = ((NamedCurveParams) params).curveName;
            // normalize is called on the base point in place before its coordinates are read, so x
            // and affineY come from the same normalized point.
            Q.normalize();
            BigInteger a = Q.xCoord.toBigInteger();
            BigInteger r = Q.affineY().toBigInteger();
            ECPoint g = new ECPoint(a, r);

            BigInteger k = params.order;
            BigInteger h = params.cofactor;
            return new NamedCurveParameters(rof2, curve, g, k, h);
        } else {
            EcPoint Q = params.base;
            Q.normalize();

            BigInteger a = Q.xCoord.toBigInteger();
            BigInteger r = params.base.affineY().toBigInteger();
            ECPoint g = new ECPoint(a, r);
            BigInteger k = params.order;
            // intValue keeps only the low 32 bits of a cofactor that is too large for an int.
            int h = params.cofactor.intValue();
            return new ECParameterSpec(curve, g, k, h);
        }
    }

    /**
     * Converts the curve, creates the generator on that converted curve, widens the int cofactor
     * to BigInteger and carries over the JCA curve's seed.
     */
    public static KeyAgreementSpec fromJavaParams(ECParameterSpec java)
    {
        CipherKeyHolder mc = fromJavaCurve(java.getCurve());
        return new KeyAgreementSpec(mc, toCurvePoint(mc, java.getGenerator()),
                java.getOrder(), BigInteger.valueOf(java.getCofactor()),
                java.getCurve().getSeed());
    }

    /**
     * Chooses by the ASN.1 parameter value: an OID gives named parameters found by OID lookup, an
     * ASN.1 NULL gives null, and anything else is parsed as explicit parameters. In every case,
     * the curve argument is the one converted.
     */
    public static ECParameterSpec getJavaParams(
            AsnObjectHolder publicKeyInfo, CipherKeyHolder curve)
    {
        ECParameterSpec javaParams;
        Asn1Convertible ecPrms = publicKeyInfo.value;

        if (ecPrms instanceof Asn1ObjectId) {
            Asn1ObjectId oid = (Asn1ObjectId) ecPrms;
            CurveParameters ecP = CurveNames.getByOid(oid);
            byte[] seed = ecP.seed;
            SecureToken key = ecP.generator;
            EllipticCurve ellipticCurve = EcCurveConverter.toJavaCurve(
                    curve);
            java.lang.String curveName = CurveNames.getName(oid);

            EcPoint p = key.getPayload();
            p.normalize();
            BigInteger x = p.xCoord.toBigInteger();
            BigInteger y = key.getPayload().affineY().toBigInteger();
            ECPoint ncKey = new ECPoint(x, y);
            BigInteger k = ecP.order;
            BigInteger h = ecP.cofactor;

            javaParams = new NamedCurveParameters(curveName, ellipticCurve,
                    ncKey, k, h);

        } else if (ecPrms instanceof AsnNull) {
            javaParams = null;
        } else {
            CurveParameters ecP = CurveParameters.getInstance(ecPrms);
            byte[] seed = ecP.seed;
            BigInteger k = ecP.order;
            BigInteger h = ecP.cofactor;
            SecureToken key = ecP.generator;
            EllipticCurve ellipticCurve = EcCurveConverter.toJavaCurve(
                    curve);

            // Explicit parameters without a cofactor get a cofactor of 1.
            if (h != null) {
                EcPoint p = key.getPayload();
                p.normalize();
                BigInteger x = p.xCoord.toBigInteger();
                BigInteger y = key.getPayload().affineY().toBigInteger();
                ECPoint jKey = new ECPoint(x, y);

                javaParams = new ECParameterSpec(ellipticCurve, jKey, k, h
                        .intValue());
            } else {
                EcPoint p = key.getPayload();
                p.normalize();
                BigInteger x = p.xCoord.toBigInteger();
                BigInteger y = key.getPayload().affineY().toBigInteger();
                ECPoint jKey = new ECPoint(x, y);

                javaParams = new ECParameterSpec(ellipticCurve, jKey, k, 1);
            }
        }

        return javaParams;
    }

    /**
     * Picks the library curve in the same three cases as getJavaParams; for an ASN.1 NULL it uses
     * the default parameters from currentContext, which must be a DefaultProviderSettings or the
     * cast throws.
     */
    public static CipherKeyHolder getCurveParams(ProviderSettings currentContext,
            AsnObjectHolder pubKeyInfo)
    {
        Asn1Convertible ecPrms = pubKeyInfo.value;
        CipherKeyHolder curve;

        if (ecPrms instanceof Asn1ObjectId) {
            Asn1ObjectId oid = Asn1ObjectId.from(ecPrms);
            CurveParameters ecP = CurveNames.getByOid(oid);
            curve = ecP.curve;
        } else if (ecPrms instanceof AsnNull) {
            DefaultProviderSettings settings = (DefaultProviderSettings) currentContext;
            curve = settings.getDefaultParameters().curve;

        } else {
            CurveParameters ecP = CurveParameters.getInstance(ecPrms);
            curve = ecP.curve;
        }
        return curve;
    }
}
