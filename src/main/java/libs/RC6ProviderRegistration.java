/*
 * Registers RC6 with a ConfigurableProvider: the cipher and key generator through IntFormatter, an
 * AlgorithmParameters entry, then GMAC and Poly1305 variants through the inherited helpers.
 */
package libs;

public class RC6ProviderRegistration extends AlgorithmProvider {

    @Override
    public void configure(ConfigurableProvider provider) {
        IntFormatter.register(
                RC6CipherSpi.class, provider,
                "Cipher.RC6",
                RC6Cipher.class, "KeyGenerator.RC6");

        provider.addAlgorithm("AlgorithmParameters.RC6", RC6AlgorithmParameters.class.getName());

        addGMacAlgorithm(provider, "RC6", RC6KeyGenerator.class.getName(), RC6Cipher.class.getName());
        addPoly1305Algorithm(provider, "RC6", RC6KeyParameters.class.getName(), Poly1305Rc6Spec.class.getName());
    }
}
