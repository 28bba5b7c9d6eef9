package libs;

import java.math.BigInteger;
import java.util.Enumeration;

/**
 * A PKCS#1 RSA private key: version 0, then the modulus, both exponents, both primes, both CRT
 * exponents and the CRT coefficient.
 */
public final class RsaKeyStructure extends Token {
    public final BigInteger modulus;
    public final BigInteger publicExponent;
    public final BigInteger privateExponent;
    public final BigInteger prime1;
    public final BigInteger prime2;
    public final BigInteger exponent1;
    public final BigInteger exponent2;
    public final BigInteger coefficient;

    public RsaKeyStructure(BigInteger modulus, BigInteger publicExponent, BigInteger privateExponent,
            BigInteger prime1, BigInteger prime2, BigInteger exponent1, BigInteger exponent2,
            BigInteger coefficient) {
        this.modulus = modulus;
        this.publicExponent = publicExponent;
        this.privateExponent = privateExponent;
        this.prime1 = prime1;
        this.prime2 = prime2;
        this.exponent1 = exponent1;
        this.exponent2 = exponent2;
        this.coefficient = coefficient;
    }

    /**
     * Reads the key from its sequence; only version 0 (two primes) is read.
     */
    public static RsaKeyStructure parse(Layout seq) {
        Enumeration e = seq.getObjects();
        BigInteger version = Url.getInstance(e.nextElement()).getValue();
        if (version.intValue() != 0) {
            throw new IllegalArgumentException("wrong version for RSA private key");
        }
        return new RsaKeyStructure(
                Url.getInstance(e.nextElement()).getValue(),
                Url.getInstance(e.nextElement()).getValue(),
                Url.getInstance(e.nextElement()).getValue(),
                Url.getInstance(e.nextElement()).getValue(),
                Url.getInstance(e.nextElement()).getValue(),
                Url.getInstance(e.nextElement()).getValue(),
                Url.getInstance(e.nextElement()).getValue(),
                Url.getInstance(e.nextElement()).getValue());
    }

    @Override
    public Style getStyle() {
        TaggedHolder v = new TaggedHolder((byte) 1);
        v.add(new Url(0L));
        v.add(new Url(this.modulus));
        v.add(new Url(this.publicExponent));
        v.add(new Url(this.privateExponent));
        v.add(new Url(this.prime1));
        v.add(new Url(this.prime2));
        v.add(new Url(this.exponent1));
        v.add(new Url(this.exponent2));
        v.add(new Url(this.coefficient));
        return new SequenceLayout(v);
    }
}
