package libs;

/**
 * Registers key stores; a subclass adds its entries in {@link #registerAlgorithms}.
 */
public abstract class AlgorithmProviderBase extends AlgorithmProvider {

    public abstract void registerAlgorithms(ConfigurableProvider provider);

    @Override
    public void configure(ConfigurableProvider provider) {
        registerAlgorithms(provider);
    }
}
