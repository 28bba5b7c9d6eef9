package libs;

import java.util.Enumeration;

/**
 * A PKCS#8 private key: version 0, the key's algorithm and the key's DER encoding in an octet
 * string.
 */
public class PrivateKeyInfo extends Token {
    public TokenPair algorithm;
    public Page privateKey;

    /** The key's algorithm and the key, whose DER encoding is stored. */
    public PrivateKeyInfo(TokenPair algorithm, Asn1Convertible privateKey) {
        this.algorithm = algorithm;
        this.privateKey = new BinaryItem(Media.encode(privateKey));
    }

    private PrivateKeyInfo() {
    }

    /**
     * An info is returned as is; anything else is read as its sequence. Null gives null.
     */
    public static PrivateKeyInfo getInstance(java.lang.Object obj) {
        if (obj == null || obj instanceof PrivateKeyInfo) {
            return (PrivateKeyInfo) obj;
        }
        Layout seq = Layout.getInstance(obj);
        Enumeration e = seq.getObjects();
        java.math.BigInteger version = Url.getInstance(e.nextElement()).getValue();
        if (version.signum() < 0 || version.compareTo(java.math.BigInteger.ONE) > 0) {
            throw new IllegalArgumentException("invalid version for private key info");
        }
        PrivateKeyInfo info = new PrivateKeyInfo();
        info.algorithm = TokenPair.from(e.nextElement());
        info.privateKey = Page.getInstance(e.nextElement());
        return info;
    }

    /** The key read back from its stored encoding. */
    public Style parsePrivateKey() {
        return Style.fromBytes(this.privateKey.getOctets());
    }

    @Override
    public Style getStyle() {
        TaggedHolder v = new TaggedHolder((byte) 1);
        v.add(new Url(0L));
        v.add(this.algorithm);
        v.add(this.privateKey);
        return new SequenceLayout(v);
    }
}
