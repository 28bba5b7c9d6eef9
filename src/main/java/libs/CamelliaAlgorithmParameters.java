/*
 * Produces Camellia algorithm parameters that carry a fresh random 16-byte IV. Initialising the
 * generator with a parameter spec is always rejected.
 */
package libs;

import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.spec.IvParameterSpec;

public class CamelliaAlgorithmParameters extends ParamGeneratorBase {
    @Override
    public final AlgorithmParameters engineGenerateParameters() {
        // random 16-byte IV for the generated parameters
        byte[] iv = new byte[16];
        // If no random source was supplied, a new SecureRandom is created and kept in the
        // inherited field, so later calls reuse it.
        if (this.random == null) {
            this.random = new SecureRandom();
        }
        this.random.nextBytes(iv);
        try {
            AlgorithmParameters parameters = createParameters("Camellia");
            parameters.init(new IvParameterSpec(iv));
            return parameters;
        } catch (Exception e) {
            // Errors from creating or initialising the parameters go through the helper; the null
            // return is reached only if that helper returns normally.
            DocumentPartProcessor.throwRuntime(e.getMessage());
            return null;
        }
    }

    @Override
    public final void engineInit(AlgorithmParameterSpec algorithmParameterSpec, SecureRandom secureRandom) throws InvalidAlgorithmParameterException {
        throw new InvalidAlgorithmParameterException("No supported AlgorithmParameterSpec for Camellia parameter generation.");
    }
}
