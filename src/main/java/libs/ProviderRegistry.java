package libs;

/**
 * Registers an algorithm class together with an alias of its name.
 */
public final class ProviderRegistry {

    private ProviderRegistry() {
    }

    /** See {@link IntFormatter#registerWithAlias}. */
    public static void register(Class type, ConfigurableProvider provider, String key, String aliasKey,
            String algorithm) {
        IntFormatter.registerWithAlias(type, provider, key, aliasKey, algorithm);
    }
}
