package libs;

import java.math.BigInteger;

import javax.crypto.interfaces.DHPrivateKey;
import javax.crypto.spec.DHParameterSpec;

/** A Diffie-Hellman private key made by {@link DhKeyPairGenerator}: x with its group. */
public final class GeneratedDhPrivateKey implements DHPrivateKey {
    public BigInteger x;
    public DHParameterSpec params;
    public UserInitTable attributes = new UserInitTable();

    @Override
    public BigInteger getX() {
        return this.x;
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
