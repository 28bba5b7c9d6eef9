package libs;

import java.math.BigInteger;

/**
 * The parameters of an elliptic curve domain as written in ANSI X9.62: the curve, its base
 * point, the base point's order, the cofactor and the seed the curve was made from.
 */
public final class CurveParameters extends Token {
    public final CipherKeyHolder curve;
    public final SecureToken generator;
    public final BigInteger order;
    public final BigInteger cofactor;
    public final byte[] seed;

    public CurveParameters(CipherKeyHolder curve, SecureToken generator, BigInteger order, BigInteger cofactor, byte[] seed) {
        this.curve = curve;
        this.generator = generator;
        this.order = order;
        this.cofactor = cofactor;
        this.seed = seed;
    }

    /**
     * Parameters are returned as is; anything else is read as their sequence: version 1, the
     * field, the curve's a, b and optional seed, the encoded base point, the order and an
     * optional cofactor. Null gives null.
     */
    public static CurveParameters getInstance(java.lang.Object obj) {
        if (obj == null || obj instanceof CurveParameters) {
            return (CurveParameters) obj;
        }
        Layout seq = Layout.getInstance(obj);
        if (!Url.getInstance(seq.getObjectAt(0)).getValue().equals(BigInteger.ONE)) {
            throw new IllegalArgumentException("bad version in X9ECParameters");
        }
        BigInteger order = Url.getInstance(seq.getObjectAt(4)).getValue();
        BigInteger cofactor = seq.size() == 6 ? Url.getInstance(seq.getObjectAt(5)).getValue() : null;
        Layout fieldId = Layout.getInstance(seq.getObjectAt(1));
        Layout curveSeq = Layout.getInstance(seq.getObjectAt(2));
        Asn1ObjectId fieldType = Asn1ObjectId.from(fieldId.getObjectAt(0));
        CipherKeyHolder curve;
        if (fieldType.equals(KeyType.Sign)) {
            BigInteger p = Url.getInstance(fieldId.getObjectAt(1)).getValue();
            BigInteger a = new BigInteger(1, Page.getInstance(curveSeq.getObjectAt(0)).getOctets());
            BigInteger b = new BigInteger(1, Page.getInstance(curveSeq.getObjectAt(1)).getOctets());
            curve = new PrimeFieldCurve(p, a, b, order, cofactor);
        } else if (fieldType.equals(KeyType.SignAlias)) {
            Layout parameters = Layout.getInstance(fieldId.getObjectAt(1));
            int m = Url.getInstance(parameters.getObjectAt(0)).getValue().intValue();
            Asn1ObjectId basis = Asn1ObjectId.from(parameters.getObjectAt(1));
            int k1;
            int k2 = 0;
            int k3 = 0;
            if (basis.equals(KeyType.App)) {
                k1 = Url.getInstance(parameters.getObjectAt(2)).getValue().intValue();
            } else if (basis.equals(KeyType.Page)) {
                Layout ks = Layout.getInstance(parameters.getObjectAt(2));
                k1 = Url.getInstance(ks.getObjectAt(0)).getValue().intValue();
                k2 = Url.getInstance(ks.getObjectAt(1)).getValue().intValue();
                k3 = Url.getInstance(ks.getObjectAt(2)).getValue().intValue();
            } else {
                throw new IllegalArgumentException("This type of EC basis is not implemented");
            }
            BigInteger a = new BigInteger(1, Page.getInstance(curveSeq.getObjectAt(0)).getOctets());
            BigInteger b = new BigInteger(1, Page.getInstance(curveSeq.getObjectAt(1)).getOctets());
            curve = new BinaryFieldCurve2(m, k1, k2, k3, a, b, order, cofactor);
        } else {
            throw new IllegalArgumentException("This type of ECCurve is not implemented");
        }
        byte[] seed = curveSeq.size() == 3 ? BitString.getInstance(curveSeq.getObjectAt(2)).getBytes() : null;
        Asn1Convertible base = seq.getObjectAt(3);
        SecureToken generator = base instanceof SecureToken ? (SecureToken) base
                : new SecureToken(curve, Page.getInstance(base).getOctets());
        return new CurveParameters(curve, generator, order, cofactor, seed);
    }

    /** Same as {@link #getInstance(java.lang.Object)}. */
    public static CurveParameters from(java.lang.Object obj) {
        return getInstance(obj);
    }

    /** The base point. */
    public EcPoint getG() {
        return this.generator.getPayload();
    }

    @Override
    public Style getStyle() {
        TaggedHolder v = new TaggedHolder((byte) 1);
        v.add(new Url(BigInteger.ONE));
        TaggedHolder fieldId = new TaggedHolder((byte) 1);
        boolean prime = this.curve.field.getCode() == 1;
        Asn1ObjectId fieldType = prime ? KeyType.Sign : KeyType.SignAlias;
        fieldId.add(fieldType);
        if (prime) {
            fieldId.add(new Url(this.curve.field.getValue()));
        } else {
            BinaryFieldCurve2 f2m = (BinaryFieldCurve2) this.curve;
            fieldId.add(new RangeToken(f2m.degree, f2m.k1, f2m.k2, f2m.k3).value);
        }
        v.add(new SequenceLayout(fieldId));
        KeyEncoder encoder = new KeyEncoder();
        encoder.keyType = fieldType;
        encoder.keyPair = this.curve;
        encoder.extra = this.seed;
        v.add(encoder);
        v.add(this.generator);
        v.add(new Url(this.order));
        if (this.cofactor != null) {
            v.add(new Url(this.cofactor));
        }
        return new SequenceLayout(v);
    }
}
