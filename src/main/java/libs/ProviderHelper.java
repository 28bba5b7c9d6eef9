package libs;

/**
 * Registration helpers for algorithms known by name and by object identifier.
 */
public final class ProviderHelper {

    private ProviderHelper() {
    }

    /**
     * Registers first under firstKey and second under secondKey.
     */
    public static void addTwoAlgorithms(Class first, ConfigurableProvider provider, String firstKey,
            Class second, String secondKey) {
        IntFormatter.register(first, provider, firstKey, second, secondKey);
    }

    /**
     * Registers type as the implementation of "kind.oid" and gives the name of the class the
     * caller registers next.
     */
    public static String addOidAlgorithm(Class type, ConfigurableProvider provider, String kind, ObjectId oid,
            Class next) {
        provider.addAlgorithm(kind, oid, type.getName());
        return next.getName();
    }
}
