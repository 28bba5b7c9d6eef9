package libs;

import java.math.BigInteger;

/**
 * The MQV agreement of the ECMQV key agreements. MQV needs each party's static and ephemeral key
 * pairs together; the key agreement classes refuse to start it from a bare key (they ask for MQV
 * parameters first), so it never gets a peer key to combine.
 */
public class KdfOptions implements FieldCurve {
    /** The own static private key. */
    public DsaKey privateKey;

    @Override
    public int getFieldSize() {
        return (privateKey.domain.curve.getFieldSize() + 7) / 8;
    }

    @Override
    public void setKey(CipherKey key) {
        this.privateKey = (DsaKey) key;
    }

    /**
     * Always refuses: a single public key lacks the ephemeral half MQV combines.
     */
    @Override
    public BigInteger encodeKey(CipherKey publicKey) {
        throw new IllegalStateException("ECMQV needs static and ephemeral public keys (MQV parameters)");
    }
}
