package libs;

/**
 * Registers a message digest and its HMAC; a subclass adds its entries in {@link #handle}.
 */
public abstract class DigestProviderBase extends AlgorithmProvider {

    public abstract void handle(ConfigurableProvider provider);

    @Override
    public void configure(ConfigurableProvider provider) {
        handle(provider);
    }

    /** Same as {@link AlgorithmProvider#addHMACAlias}, arguments in another order. */
    public static void addHmacAlias(String algorithm, ObjectId oid, ConfigurableProvider provider) {
        addHMACAlias(provider, algorithm, oid);
    }
}
