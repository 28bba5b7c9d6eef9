/*
 * Produces CCM algorithm parameters made of a fresh 12-byte random nonce and a tag length of 12.
 * Initialising with a parameter spec is rejected, so only the default generation path can be used.
 */
package libs;

import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

public class CcmParameterGenerator extends ParamGeneratorBase {

    @Override
    public final void engineInit(AlgorithmParameterSpec paramSpec, SecureRandom random) throws InvalidAlgorithmParameterException {
        // Every spec is refused, so callers must rely on engineGenerateParameters.
        throw new InvalidAlgorithmParameterException("No supported AlgorithmParameterSpec for AES parameter generation.");
    }

    @Override
    public final AlgorithmParameters engineGenerateParameters() {
        byte[] iv = new byte[12];
        // The random source is created on first use when none was supplied, and it is kept for
        // later calls.
        if (this.random == null) {
            this.random = new SecureRandom();
        }

        this.random.nextBytes(iv);
        AlgorithmParameters params;
        try {
            params = this.createParameters("CCM");
            CcmParams gcmSpec = new CcmParams();
            gcmSpec.nonce = ExifWebpUtils.cloneBytes(iv);
            gcmSpec.tagLength = 12;
            params.init(gcmSpec.build());
            return params;
        } catch (Exception e) {
            DocumentPartProcessor.throwRuntime(e.getMessage());
            return null;
        }
    }
}
