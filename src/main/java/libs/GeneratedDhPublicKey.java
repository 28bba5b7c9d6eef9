package libs;

import java.math.BigInteger;

import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.DHParameterSpec;

/** A Diffie-Hellman public key made by {@link DhKeyPairGenerator}: y with its group. */
public final class GeneratedDhPublicKey implements DHPublicKey {
    public BigInteger y;
    public DHParameterSpec params;

    @Override
    public BigInteger getY() {
        return this.y;
    }

    @Override
    public DHParameterSpec getParams() {
        return this.params;
    }

    @Override
    public String getAlgorithm() {
        return "DH";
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
