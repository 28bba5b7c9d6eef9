/*
 * Generates CAST5 AlgorithmParameters that hold a fresh random 8-byte IV, and rejects
 * initialisation from any parameter spec.
 */
package libs;

import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.spec.IvParameterSpec;

public class Cast5Parameters extends ParamGeneratorBase
{
  @Override public final AlgorithmParameters engineGenerateParameters()
  {
    byte[] iv = new byte[8];
    // A SecureRandom is created lazily when none was supplied, and it is kept for later calls.
    if (random == null)
    {
      random = new SecureRandom();
    }
    random.nextBytes(iv);
    try
    {
      AlgorithmParameters params = createParameters("CAST5");
      params.init(new IvParameterSpec(iv));
      return params;
    }
    catch (Exception e)
    {
      // If creating or initialising the parameters fails, only the message is passed on to
      // ExceptionHelper.throwRuntime.
      ExceptionHelper.throwRuntime(e.getMessage());
    }
    return null;
  }
  @Override public final void engineInit(AlgorithmParameterSpec spec, SecureRandom random)
  throws InvalidAlgorithmParameterException
  {
    throw new InvalidAlgorithmParameterException("No supported AlgorithmParameterSpec for CAST5 parameter generation.");
  }
}
