package libs;

import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.KeyAgreement;

/**
 * A Diffie-Hellman engine named by two algorithms: the key pair generator's and the key
 * agreement's. Both come from the provider ProviderLookup registers for the name, or the
 * platform's default.
 */
public final class NamePair implements KeyPairInitializer {
    public final String generatorAlgorithm;
    public final String agreementAlgorithm;
    public KeyPairGenerator generator;
    public KeyAgreement agreement;
    /** The pair the last {@link #initialize} generated. */
    public KeyPair keyPair;

    public NamePair(String generatorAlgorithm, String agreementAlgorithm) {
        this.generatorAlgorithm = generatorAlgorithm;
        this.agreementAlgorithm = agreementAlgorithm;
    }

    /**
     * Gets the generator and agreement on first use; an algorithm the platform lacks is reported
     * as parameters that cannot be used.
     */
    @Override
    public void initialize(AlgorithmParameterSpec params) throws InvalidAlgorithmParameterException, InvalidKeyException {
        try {
            if (generator == null) {
                generator = ProviderLookup.findProvider(generatorAlgorithm) == null
                        ? KeyPairGenerator.getInstance(generatorAlgorithm)
                        : KeyPairGenerator.getInstance(generatorAlgorithm, ProviderLookup.findProvider(generatorAlgorithm));
            }
            if (agreement == null) {
                agreement = ProviderLookup.findProvider(agreementAlgorithm) == null
                        ? KeyAgreement.getInstance(agreementAlgorithm)
                        : KeyAgreement.getInstance(agreementAlgorithm, ProviderLookup.findProvider(agreementAlgorithm));
            }
        } catch (GeneralSecurityException e) {
            throw new InvalidAlgorithmParameterException(e.getMessage(), e);
        }
        generator.initialize(params);
        keyPair = generator.generateKeyPair();
        agreement.init(keyPair.getPrivate());
    }
}
