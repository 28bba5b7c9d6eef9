package libs;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.AlgorithmParameterSpec;

/**
 * The Diffie-Hellman side of a key exchange ({@link KeyGenSpec}): made ready with the group or
 * curve parameters the exchange picks.
 */
public interface KeyPairInitializer {

    /** Generates a fresh key pair with params and readies the key agreement with its private key. */
    void initialize(AlgorithmParameterSpec params) throws InvalidAlgorithmParameterException, InvalidKeyException;
}
