package libs;

/**
 * The XTEA provider.
 */
public class XteaProvider extends ResponseCallback {

    @Override
    public final void handle(ConfigurableProvider provider) {

        // Define the cipher and its key generator
        AlgorithmRegistrar.addCipherAndKeyGenerator(XteaCipher.class, provider, "Cipher.XTEA", XteaKeyGenerator.class, "KeyGenerator.XTEA");

        // Define a AlgorithmParameters algorithm
        provider.addAlgorithm("AlgorithmParameters.XTEA", XteaIvParameters.class.getName());
    }

}
