package libs;

/**
 * Registers certificate and key factories; a subclass adds its entries in {@link #registerAlgorithms}.
 */
public abstract class AlgorithmSet extends AlgorithmProvider {

    public abstract void registerAlgorithms(ConfigurableProvider provider);

    @Override
    public void configure(ConfigurableProvider provider) {
        registerAlgorithms(provider);
    }
}
