package libs;

import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.ECGenParameterSpec;

/**
 * An EC key pair generator registered under one name of the provider (ECDSA, ECDH, ECDHC,
 * ECMQV); the keys are made by the platform's "EC" generator. A size picks the named prime
 * curve of that size (secp256r1 for 256); without initialization 256-bit keys are made.
 */
public class EcProviderBase extends KeyPairGenerator {

    /** The provider settings this generator was registered with. */
    public final CryptoProvider.Configuration configuration;

    /** The platform generator, set up by initialize. */
    private KeyPairGenerator generator;

    public EcProviderBase(String algorithm, CryptoProvider.Configuration configuration) {
        super(algorithm);
        this.configuration = configuration;
    }

    @Override
    public void initialize(int keysize, SecureRandom random) {
        try {
            initialize(new ECGenParameterSpec("secp" + keysize + "r1"), random);
        } catch (InvalidAlgorithmParameterException e) {
            throw new java.security.InvalidParameterException("unknown key size " + keysize);
        }
    }

    @Override
    public void initialize(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
        try {
            Provider provider = ProviderLookup.lookup("EC");
            KeyPairGenerator ec = provider == null ? KeyPairGenerator.getInstance("EC")
                    : KeyPairGenerator.getInstance("EC", provider);
            if (random == null) {
                ec.initialize(params);
            } else {
                ec.initialize(params, random);
            }
            this.generator = ec;
        } catch (NoSuchAlgorithmException e) {
            throw new InvalidAlgorithmParameterException(e.getMessage(), e);
        }
    }

    @Override
    public KeyPair generateKeyPair() {
        if (this.generator == null) {
            initialize(256, null);
        }
        return this.generator.generateKeyPair();
    }
}
