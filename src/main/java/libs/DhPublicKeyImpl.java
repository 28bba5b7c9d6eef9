package libs;

import java.math.BigInteger;

import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.DHParameterSpec;

/**
 * A Diffie-Hellman public key, encoded as an X.509 SubjectPublicKeyInfo with its p and g (and the
 * private value length, when set) in the algorithm parameters.
 */
public final class DhPublicKeyImpl implements DHPublicKey {
    public BigInteger y;
    public DHParameterSpec params;

    public DhPublicKeyImpl() {
    }

    /** The key read from its public key info: PKCS#3 parameters (p, g, l) or X9.42 ones (p, g, q). */
    public DhPublicKeyImpl(KeyInfoSequence info) {
        Layout seq = Layout.getInstance(info.algorithm.init);
        this.y = Url.getInstance(Style.fromBytes(info.keyData.getOctets())).getValue();
        BigInteger p = Url.getInstance(seq.getObjectAt(0)).getPositiveValue();
        BigInteger g = Url.getInstance(seq.getObjectAt(1)).getPositiveValue();
        if (info.algorithm.user.equals(KeyType.DH) || seq.size() < 3) {
            this.params = new DHParameterSpec(p, g);
        } else {
            this.params = new DHParameterSpec(p, g, Url.getInstance(seq.getObjectAt(2)).getValue().intValue());
        }
    }

    @Override
    public BigInteger getY() {
        return this.y;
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
        return "X.509";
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
        return new KeyInfoSequence(algorithm, new Url(this.y)).toBytes();
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (!(o instanceof DHPublicKey)) {
            return false;
        }
        DHPublicKey other = (DHPublicKey) o;
        return this.y.equals(other.getY()) && this.params.getG().equals(other.getParams().getG())
                && this.params.getP().equals(other.getParams().getP())
                && this.params.getL() == other.getParams().getL();
    }

    @Override
    public int hashCode() {
        return this.y.hashCode() ^ this.params.getG().hashCode() ^ this.params.getP().hashCode() ^ this.params.getL();
    }
}
