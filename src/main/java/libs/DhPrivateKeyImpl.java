package libs;

import java.math.BigInteger;

import javax.crypto.interfaces.DHPrivateKey;
import javax.crypto.spec.DHParameterSpec;

/**
 * A Diffie-Hellman private key, encoded as PKCS#8 with its p and g (and the private value length,
 * when set) in the algorithm parameters.
 */
public final class DhPrivateKeyImpl implements DHPrivateKey {
    public BigInteger x;
    public DHParameterSpec params;
    public UserInitTable attributes = new UserInitTable();

    public DhPrivateKeyImpl() {
    }

    /** The key read from its PKCS#8 info: PKCS#3 parameters (p, g, l) or X9.42 ones (p, g, q). */
    public DhPrivateKeyImpl(PrivateKeyInfo info) {
        Layout seq = Layout.getInstance(info.algorithm.init);
        this.x = Url.getInstance(info.parsePrivateKey()).getValue();
        BigInteger p = Url.getInstance(seq.getObjectAt(0)).getPositiveValue();
        BigInteger g = Url.getInstance(seq.getObjectAt(1)).getPositiveValue();
        if (info.algorithm.user.equals(KeyType.DH) || seq.size() < 3) {
            this.params = new DHParameterSpec(p, g);
        } else {
            this.params = new DHParameterSpec(p, g, Url.getInstance(seq.getObjectAt(2)).getValue().intValue());
        }
    }

    @Override
    public BigInteger getX() {
        return this.x;
    }

    @Override
    public DHParameterSpec getParams() {
        return this.params;
    }

    @Override
    public java.lang.String getAlgorithm() {
        return "DH";
    }

    @Override
    public java.lang.String getFormat() {
        return "PKCS#8";
    }

    @Override
    public byte[] getEncoded() {
        TaggedHolder v = new TaggedHolder((byte) 1);
        v.add(new Url(this.params.getP()));
        v.add(new Url(this.params.getG()));
        if (this.params.getL() != 0) {
            v.add(new Url(this.params.getL()));
        }
        TokenPair algorithm = new TokenPair(PbeAlgorithmSet.DH, new SequenceLayout(v));
        return new PrivateKeyInfo(algorithm, new Url(this.x)).toBytes();
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (!(o instanceof DHPrivateKey)) {
            return false;
        }
        DHPrivateKey other = (DHPrivateKey) o;
        return this.x.equals(other.getX()) && this.params.getG().equals(other.getParams().getG())
                && this.params.getP().equals(other.getParams().getP())
                && this.params.getL() == other.getParams().getL();
    }

    @Override
    public int hashCode() {
        return this.x.hashCode() ^ this.params.getG().hashCode() ^ this.params.getP().hashCode() ^ this.params.getL();
    }
}
