/*
 * Base for algorithm parameter generators. It keeps the SecureRandom given at init and creates
 * AlgorithmParameters from the provider in providerHolder.
 */
package libs;

import java.security.AlgorithmParameterGeneratorSpi;
import java.security.AlgorithmParameters;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.SecureRandom;

public abstract class ParamGeneratorBase extends AlgorithmParameterGeneratorSpi {
   public final ProviderSupplier providerHolder = new ProviderSupplier();
   public SecureRandom random;

   public final AlgorithmParameters createParameters(java.lang.String algorithm) throws NoSuchAlgorithmException {
      return AlgorithmParameters.getInstance(algorithm, (Provider) this.providerHolder.provider);
   }

   @Override
   public final void engineInit(int size, SecureRandom random) {
      this.random = random;
   }
}
