package libs;

import java.math.BigInteger;
import java.security.PublicKey;

/** An ElGamal public key made by {@link ElGamalJcaKeyPairGenerator}: y with its prime and generator. */
public final class ElGamalPubKey implements PublicKey {
    public BigInteger y;
    public DhParameterSpec params;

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
