/*
 * Registers Grain128Cipher as Cipher.Grain128 and Grain128KeyGen as KeyGenerator.Grain128 in the
 * given provider configuration.
 */
package libs;

public class Grain128Provider extends ResponseCallback {
    @Override
    public final void handle(ConfigurableProvider providerConfig) {
        IntFormatter.registerAlgorithms(Grain128Cipher.class, providerConfig, "Cipher.Grain128", Grain128KeyGen.class, "KeyGenerator.Grain128");
    }
}
