package libs;

import java.math.BigInteger;
import java.security.interfaces.DSAPrivateKey;
import java.security.interfaces.DSAParams;
import java.security.spec.DSAParameterSpec;

/**
 * A DSA private key, encoded as PKCS#8 with its p, q and g in the algorithm parameters.
 */
public final class DsaPrivateKeyImpl implements DSAPrivateKey {
    public BigInteger x;
    public DSAParams params;
    public UserInitTable attributes = new UserInitTable();

    public DsaPrivateKeyImpl() {
    }

    /** The key read from its PKCS#8 info. */
    public DsaPrivateKeyImpl(PrivateKeyInfo info) {
        UrlTriple pqg = UrlTriple.parse(info.algorithm.init);
        this.x = Url.getInstance(info.parsePrivateKey()).getValue();
        this.params = new DSAParameterSpec(pqg.first.getPositiveValue(), pqg.second.getPositiveValue(), pqg.third.getPositiveValue());
    }

    @Override
    public BigInteger getX() {
        return this.x;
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
        return "PKCS#8";
    }

    @Override
    public byte[] getEncoded() {
        TokenPair algorithm = new TokenPair(KeyType.dsa,
                new UrlTriple(this.params.getP(), this.params.getQ(), this.params.getG()));
        return new PrivateKeyInfo(algorithm, new Url(this.x)).toBytes();
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (!(o instanceof DSAPrivateKey)) {
            return false;
        }
        DSAPrivateKey other = (DSAPrivateKey) o;
        return this.x.equals(other.getX()) && this.params.getG().equals(other.getParams().getG())
                && this.params.getP().equals(other.getParams().getP())
                && this.params.getQ().equals(other.getParams().getQ());
    }

    @Override
    public int hashCode() {
        return this.x.hashCode() ^ this.params.getG().hashCode() ^ this.params.getP().hashCode() ^ this.params.getQ().hashCode();
    }
}
