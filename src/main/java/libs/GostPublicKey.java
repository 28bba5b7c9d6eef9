package libs;

import java.io.IOException;
import java.math.BigInteger;
import java.security.PublicKey;

/**
 * A GOST R 34.10-94 public key: the value y with its parameter set. Its encoding is an X.509
 * SubjectPublicKeyInfo holding y as little-endian octets.
 */
public final class GostPublicKey implements PublicKey {
    public final BigInteger value;
    public final KeyParamSpec params;

    public GostPublicKey(BigInteger value, KeyParamSpec params) {
        this.value = value;
        this.params = params;
    }

    @Override
    public String getAlgorithm() {
        return "GOST3410";
    }

    @Override
    public String getFormat() {
        return "X.509";
    }

    /**
     * The key info; y is written without its sign byte, least significant byte first.
     */
    @Override
    public byte[] getEncoded() {
        byte[] enc = this.value.toByteArray();
        byte[] val = new byte[enc[0] == 0 ? enc.length - 1 : enc.length];
        for (int i = 0; i != val.length; i++) {
            val[i] = enc[enc.length - 1 - i];
        }
        try {
            TokenPair algorithm = this.params == null ? new TokenPair(GostAlgorithmOid.gost3410)
                    : new TokenPair(GostAlgorithmOid.gost3410,
                            new UserTriple(new Asn1ObjectId(this.params.name), new Asn1ObjectId(this.params.algorithm)));
            return new KeyInfoSequence(algorithm, new BinaryItem(val)).encode("DER");
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GostPublicKey)) {
            return false;
        }
        GostPublicKey other = (GostPublicKey) o;
        return this.value.equals(other.value)
                && (this.params == null ? other.params == null : this.params.equals(other.params));
    }

    @Override
    public int hashCode() {
        return this.value.hashCode() ^ (this.params == null ? 0 : this.params.hashCode());
    }
}
