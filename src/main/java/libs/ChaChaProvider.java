/*
 * Registers the CHACHA cipher and key generator names with a provider through
 * IntFormatter.addAlgorithms.
 */
package libs;

public class ChaChaProvider extends CipherProviderBase {
    @Override
    public final void registerAlgorithms(ConfigurableProvider provider) {
        IntFormatter.addAlgorithms(Ec8Params.class, provider, "Cipher.CHACHA", ChaChaKeyGenerator.class, "KeyGenerator.CHACHA");
    }
}
