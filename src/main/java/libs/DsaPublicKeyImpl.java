package libs;

import java.math.BigInteger;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPublicKey;
import java.security.spec.DSAParameterSpec;

/**
 * A DSA public key, encoded as an X.509 SubjectPublicKeyInfo with its p, q and g in the
 * algorithm parameters.
 */
public final class DsaPublicKeyImpl implements DSAPublicKey {
    public BigInteger y;
    public DSAParams params;

    public DsaPublicKeyImpl() {
    }

    /** The key read from its public key info; parameters may be absent. */
    public DsaPublicKeyImpl(KeyInfoSequence info) {
        this.y = Url.getInstance(Style.fromBytes(info.keyData.getOctets())).getValue();
        Asn1Convertible parameters = info.algorithm.init;
        if (parameters != null && !(parameters.getStyle() instanceof AsnNull)) {
            UrlTriple pqg = UrlTriple.parse(parameters);
            this.params = new DSAParameterSpec(pqg.first.getPositiveValue(), pqg.second.getPositiveValue(), pqg.third.getPositiveValue());
        }
    }

    @Override
    public BigInteger getY() {
        return this.y;
    }

    @Override
    public DSAParams getParams() {
        return this.params;
    }

    @Override
    public java.lang.String getAlgorithm() {
        return "DSA";
    }

    @Override
    public java.lang.String getFormat() {
        return "X.509";
    }

    @Override
    public byte[] getEncoded() {
        TokenPair algorithm = this.params == null ? new TokenPair(KeyType.dsa)
                : new TokenPair(KeyType.dsa, new UrlTriple(this.params.getP(), this.params.getQ(), this.params.getG()));
        return new KeyInfoSequence(algorithm, new Url(this.y)).toBytes();
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (!(o instanceof DSAPublicKey)) {
            return false;
        }
        DSAPublicKey other = (DSAPublicKey) o;
        if (this.params == null) {
            return other.getParams() == null && this.y.equals(other.getY());
        }
        return other.getParams() != null && this.y.equals(other.getY())
                && this.params.getG().equals(other.getParams().getG())
                && this.params.getP().equals(other.getParams().getP())
                && this.params.getQ().equals(other.getParams().getQ());
    }

    @Override
    public int hashCode() {
        if (this.params == null) {
            return this.y.hashCode();
        }
        return this.y.hashCode() ^ this.params.getG().hashCode() ^ this.params.getP().hashCode() ^ this.params.getQ().hashCode();
    }
}
