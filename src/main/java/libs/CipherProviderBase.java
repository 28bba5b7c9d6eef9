package libs;

/**
 * Registers the stream ciphers and key derivations; a subclass adds its entries in {@link #registerAlgorithms}.
 */
public abstract class CipherProviderBase extends AlgorithmProvider {

    public abstract void registerAlgorithms(ConfigurableProvider provider);

    @Override
    public void configure(ConfigurableProvider provider) {
        registerAlgorithms(provider);
    }
}
