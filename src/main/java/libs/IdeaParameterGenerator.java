/*
 * Generates IDEA algorithm parameters that hold a random 8-byte initialization vector. The bytes
 * come from the inherited random field, which is created lazily as a SecureRandom when unset.
 * Initialization from a parameter spec always throws, so only the default generation path works.
 */
package libs;

import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.spec.IvParameterSpec;

public class IdeaParameterGenerator extends ParamGeneratorBase {
    @Override
    public AlgorithmParameters engineGenerateParameters() {
        // Eight bytes matches IDEA's 64-bit block size.
        byte[] iv = new byte[8];

        // The new SecureRandom is stored in the field, so later calls reuse it.
        if (this.random == null) {
            this.random = new SecureRandom();
        }

        this.random.nextBytes(iv);

        try {
            AlgorithmParameters params = this.createParameters("IDEA");

            params.init(new IvParameterSpec(iv));

            return params;
        } catch (Exception e) {
            ErrorUtils.raise(e.getMessage());
            return null;
        }
    }

    @Override
    public void engineInit(AlgorithmParameterSpec paramSpec, SecureRandom random)
            throws InvalidAlgorithmParameterException {
        throw new InvalidAlgorithmParameterException("No supported AlgorithmParameterSpec for IDEA parameter generation.");
    }
}
