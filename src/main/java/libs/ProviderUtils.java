package libs;

/**
 * Registration helpers that put two algorithm classes into a provider in one call.
 */
public final class ProviderUtils {

    private ProviderUtils() {
    }

    /**
     * Registers first under firstKey and second under secondKey (a cipher and its key generator).
     */
    public static void addCipherAndKeyGenerator(Class first, ConfigurableProvider provider, String firstKey,
            Class second, String secondKey) {
        IntFormatter.register(first, provider, firstKey, second, secondKey);
    }

    /** Same as {@link #addCipherAndKeyGenerator}. */
    public static void addAlgorithmPair(Class first, ConfigurableProvider provider, String firstKey,
            Class second, String secondKey) {
        addCipherAndKeyGenerator(first, provider, firstKey, second, secondKey);
    }
}
