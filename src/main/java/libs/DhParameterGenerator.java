/*
 * Generates Diffie-Hellman domain parameters through the AlgorithmParameterGenerator engine API.
 * An engineInit call sets the prime size, optionally the private exponent size, and the random
 * source. engineGenerateParameters then runs DhParamsGenerator with certainty 20. It wraps the
 * resulting prime and generator, together with exponentSize, in DH AlgorithmParameters from
 * Reserved.provider.
 */
package libs;

import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.spec.DHGenParameterSpec;
import javax.crypto.spec.DHParameterSpec;

public class DhParameterGenerator extends AlgorithmParameterGeneratorBase {
    /**
     * Exponent size in bits passed to DHParameterSpec; it stays 0 unless set from a
     * DHGenParameterSpec.
     */
    public int exponentSize;
    /**
     * Prime size in bits used when engineInit is never called.
     */
    public int primeSize = 1024;
    public SecureRandom random;

    @Override
    public final AlgorithmParameters engineGenerateParameters() {
        DhParameters generateParameters;
        DhParamsGenerator generator = new DhParamsGenerator();
        // Without a supplied SecureRandom, a new one is created for this run only and the field
        // stays null.
        if (this.random != null) {
            generator.size = this.primeSize;
            generator.certainty = 20;
            generator.random = this.random;
        } else {
            generator.size = this.primeSize;
            generator.certainty = 20;
            generator.random = new SecureRandom();
        }
        generateParameters = generator.generate();
        try {
            AlgorithmParameters instance = AlgorithmParameters.getInstance("DH", (Provider) Reserved.provider);
            instance.init(new DHParameterSpec(generateParameters.prime, generateParameters.generator, this.exponentSize));
            return instance;
        } catch (Exception e) {
            // A failure to build the parameter object goes to ErrorHelper.runtimeError, and null
            // is returned only if that call returns.
            ErrorHelper.runtimeError(e.getMessage());
            return null;
        }
    }

    @Override
    public final void engineInit(int i, SecureRandom secureRandom) {
        this.primeSize = i;
        this.random = secureRandom;
    }

    @Override
    public final void engineInit(AlgorithmParameterSpec algorithmParameterSpec, SecureRandom secureRandom) throws InvalidAlgorithmParameterException {
        if (algorithmParameterSpec instanceof DHGenParameterSpec) {
            DHGenParameterSpec dHGenParameterSpec = (DHGenParameterSpec) algorithmParameterSpec;
            this.primeSize = dHGenParameterSpec.getPrimeSize();
            this.exponentSize = dHGenParameterSpec.getExponentSize();
            this.random = secureRandom;
            return;
        }
        // Any other spec type is rejected, and the size and random fields keep their previous
        // values.
        ErrorLog.invalidParameter("DH parameter generator requires a DHGenParameterSpec for initialisation");
    }
}
