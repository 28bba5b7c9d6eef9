package libs;

/**
 * Registration helpers for a digest and the object identifier alias of its name.
 */
public final class ProviderRegistration {

    private ProviderRegistration() {
    }

    /** See {@link IntFormatter#registerWithAliasPrefix}. */
    public static StringBuilder addAlgorithmClass(Class type, ConfigurableProvider provider, String key,
            String aliasPrefix) {
        return IntFormatter.registerWithAliasPrefix(type, provider, key, aliasPrefix);
    }

    /** See {@link IntFormatter#completeAlias}. */
    public static String addAlias(StringBuilder builder, Object oid, ConfigurableProvider provider,
            String algorithm, Class next) {
        return IntFormatter.completeAlias(builder, oid, provider, algorithm, next);
    }
}
