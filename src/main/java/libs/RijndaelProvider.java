/*
 * Registers the Rijndael cipher, key generator and algorithm-parameters classes with a
 * configurable provider when handled.
 */
package libs;

public class RijndaelProvider extends ResponseCallback{
   @Override
   public final void handle(ConfigurableProvider provider){
      IntFormatter.register(RijndaelCipher.class, provider, "Cipher.RIJNDAEL", RijndaelSpec192.class, "KeyGenerator.RIJNDAEL");
      provider.addAlgorithm("AlgorithmParameters.RIJNDAEL", RijndaelParameters.class.getName());
   }
}
