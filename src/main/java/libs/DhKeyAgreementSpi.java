package libs;

import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.interfaces.DHPrivateKey;
import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.DHParameterSpec;

/**
 * Two-party Diffie-Hellman agreement (PKCS #3) on platform DH keys: initialised with the own
 * private key, then completed by one doPhase with the peer's public key; the agreed value is the
 * peer's public value raised to the own private value modulo the group's prime.
 */
public abstract class DhKeyAgreementSpi extends AgreementSpiBase {
    /** The own private value and the group's prime; null until initialised. */
    public BigInteger privateValue;
    public BigInteger prime;

    public DhKeyAgreementSpi(String agreementName, KeyDerivationFunction kdf) {
        super(agreementName, kdf);
    }

    /** The agreed value as many bytes as the prime takes, with leading zeros kept. */
    @Override
    public byte[] secretToBytes(BigInteger result) {
        return BigIntegerUtil.toUnsignedBytes((this.prime.bitLength() + 7) / 8, result);
    }

    @Override
    public void engineInit(Key key, SecureRandom random) throws InvalidKeyException {
        if (!(key instanceof DHPrivateKey)) {
            throw new InvalidKeyException(agreementName + " key agreement requires DHPrivateKey for initialisation");
        }
        DHPrivateKey privateKey = (DHPrivateKey) key;
        this.privateValue = privateKey.getX();
        this.prime = privateKey.getParams().getP();
        this.result = null;
    }

    /** Only a DHParameterSpec (or none) is taken; the key's own group is used. */
    @Override
    public void engineInit(Key key, AlgorithmParameterSpec params, SecureRandom random)
            throws InvalidKeyException, InvalidAlgorithmParameterException {
        if (params != null && !(params instanceof DHParameterSpec)) {
            throw new InvalidAlgorithmParameterException(agreementName + " key agreement takes no such parameters");
        }
        engineInit(key, random);
    }

    @Override
    public Key engineDoPhase(Key key, boolean lastPhase) throws InvalidKeyException {
        if (this.prime == null) {
            throw new IllegalStateException(agreementName + " not initialised.");
        }
        if (!lastPhase) {
            throw new IllegalStateException(agreementName + " can only be between two parties.");
        }
        if (!(key instanceof DHPublicKey)) {
            throw new InvalidKeyException(agreementName + " key agreement requires DHPublicKey for doPhase");
        }
        this.result = ((DHPublicKey) key).getY().modPow(this.privateValue, this.prime);
        return null;
    }
}
