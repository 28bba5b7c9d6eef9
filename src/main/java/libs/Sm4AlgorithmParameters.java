/*
 * Generates SM4 parameters holding a random 16-byte IV; only the default path works, because
 * engineInit with a spec always throws.
 */
package libs;

import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.spec.IvParameterSpec;

public class Sm4AlgorithmParameters
extends ParamGeneratorBase {
    @Override
    public final AlgorithmParameters engineGenerateParameters() {
        byte[] iv = new byte[16];
        // The SecureRandom is created on first use and kept in random, so later calls reuse it.
        SecureRandom secureRandom = this.random;
        if (secureRandom == null) {
            secureRandom = new SecureRandom();
            this.random = secureRandom;
        }
        secureRandom.nextBytes(iv);
        try {
            // If creating or initialising the parameters fails, the message is passed to
            // throwRuntime.
            AlgorithmParameters algorithmParameters = this.createParameters("SM4");
            algorithmParameters.init(new IvParameterSpec(iv));
            return algorithmParameters;
        }
        catch (Exception exception) {
            DocumentPartProcessor.throwRuntime(exception.getMessage());
            return null;
        }
    }

    @Override
    public final void engineInit(AlgorithmParameterSpec algorithmParameterSpec, SecureRandom secureRandom) throws InvalidAlgorithmParameterException {
        // Every spec is refused, whatever its type.
        throw new InvalidAlgorithmParameterException("No supported AlgorithmParameterSpec for SM4 parameter generation.");
    }
}
