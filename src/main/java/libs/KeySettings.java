package libs;

import java.math.BigInteger;

/**
 * The basic Diffie-Hellman agreement (PKCS #3): the shared value is the peer's public value
 * raised to the own private value, modulo the group's prime.
 */
public class KeySettings implements FieldCurve {
    /** The own private key. */
    public DhPrivateKeyParams privateKey;

    public KeySettings() {
    }

    /** The variant and flag are those the callers build with; the agreement is always DH. */
    public KeySettings(byte variant, boolean flag) {
        this();
    }

    /** The length of the shared value in bytes: that of the prime. */
    @Override
    public int getFieldSize() {
        return (this.privateKey.parameters.firstValue.bitLength() + 7) / 8;
    }

    /** Takes the own private key. */
    @Override
    public void setKey(CipherKey key) {
        if (!(key instanceof DhPrivateKeyParams)) {
            throw new IllegalArgumentException("DHEngine expects DHPrivateKeyParameters");
        }
        this.privateKey = (DhPrivateKeyParams) key;
    }

    /** The shared value with the peer's public key. */
    @Override
    public BigInteger encodeKey(CipherKey publicKey) {
        BigInteger y;
        if (publicKey instanceof DhPublicKeyParams) {
            y = ((DhPublicKeyParams) publicKey).y;
        } else if (publicKey instanceof DhPublicKey) {
            y = ((DhPublicKey) publicKey).publicValue;
        } else if (publicKey instanceof PublicKeyParameters) {
            y = ((PublicKeyParameters) publicKey).value;
        } else {
            throw new IllegalArgumentException("DH public key expected");
        }
        BigInteger p = this.privateKey.parameters.firstValue;
        if (y == null || y.compareTo(BigInteger.ONE) <= 0 || y.compareTo(p.subtract(BigInteger.ONE)) >= 0) {
            throw new IllegalArgumentException("Diffie-Hellman public key is weak");
        }
        BigInteger result = y.modPow(this.privateKey.x, p);
        if (result.equals(BigInteger.ONE)) {
            throw new IllegalStateException("Shared key can't be 1");
        }
        return result;
    }
}
