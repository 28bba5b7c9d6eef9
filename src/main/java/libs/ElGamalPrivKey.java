package libs;

import java.math.BigInteger;
import java.security.PrivateKey;

/** An ElGamal private key made by {@link ElGamalJcaKeyPairGenerator}: x with its prime and generator. */
public final class ElGamalPrivKey implements PrivateKey {
    public BigInteger x;
    public DhParameterSpec params;
    public UserInitTable attributes = new UserInitTable();

    @Override
    public String getAlgorithm() {
        return "ElGamal";
    }

    /** No encoded form is offered: null, as {@link java.security.Key} allows. */
    @Override
    public String getFormat() {
        return null;
    }

    /** No encoded form is offered: null, as {@link java.security.Key} allows. */
    @Override
    public byte[] getEncoded() {
        return null;
    }
}
