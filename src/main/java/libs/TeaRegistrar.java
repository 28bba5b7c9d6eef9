/*
 * Hands the TEA cipher and key generator classes to IntFormatter.registerPair, then registers the
 * TEA parameters class by name.
 */
package libs;

public class TeaRegistrar extends CipherProviderBase {
    @Override
    public final void registerAlgorithms(ConfigurableProvider prov) {
        IntFormatter.registerPair(TeaSpi.class, prov, "Cipher.TEA", TeaCipher.class, "KeyGenerator.TEA");
        prov.addAlgorithm("AlgorithmParameters.TEA", TeaParameters.class.getName());
    }
}
