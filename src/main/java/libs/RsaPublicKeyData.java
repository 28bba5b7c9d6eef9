package libs;

import java.math.BigInteger;

/**
 * A PKCS#1 RSA public key: the modulus and the public exponent.
 */
public final class RsaPublicKeyData extends Token {
    public final BigInteger modulus;
    public final BigInteger publicExponent;

    public RsaPublicKeyData(BigInteger modulus, BigInteger publicExponent) {
        this.modulus = modulus;
        this.publicExponent = publicExponent;
    }

    @Override
    public Style getStyle() {
        TaggedHolder v = new TaggedHolder((byte) 1);
        v.add(new Url(this.modulus));
        v.add(new Url(this.publicExponent));
        return new SequenceLayout(v);
    }
}
