/*
 * Registers CAST6 entries with the given ConfigurableProvider when configure is called.
 */
package libs;

public class Cast6Provider extends AlgorithmProvider {

    @Override
    public final void configure(ConfigurableProvider configurableProvider) {
        // The cipher and key generator are added together, then a keyed entry and a paired entry
        // under the same CAST6 name.
        ProviderUtils.addCipherAndKeyGenerator(BaseConfig.class,
                configurableProvider, "Cipher." + "CAST6", Cast6KeyGenerator.class, "KeyGenerator.CAST6");
        AlgorithmProvider.addKeyedAlgorithm(
                configurableProvider, "CAST6", Cast6KeyedAlgorithm.class.getName(),Cast6KeyGenerator.class.getName());
        AlgorithmProvider.addPairedAlgorithm(
                configurableProvider, "CAST6", WrappedCodec.class.getName(), Cast6PairedAlgorithm.class.getName());
    }

}
