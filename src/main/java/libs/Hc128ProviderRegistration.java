/*
 * Registers the HC128 cipher class and HC128 key generator with the given provider.
 */
package libs;

public class Hc128ProviderRegistration extends ResponseCallback {
   @Override
   public final void handle(ConfigurableProvider provider) {
      IntFormatter.registerAlgorithms(Hc128Base.class, provider, "Cipher.HC128", HC128Cipher.class, "KeyGenerator.HC128");
   }
}
