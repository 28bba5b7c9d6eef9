package libs;

/**
 * Holds the one metadata namespace registry that all parsing shares.
 */
public final class SchemaRegistryHolder {

    public static final NamespaceRegistry registry = new NamespaceRegistry();

    private SchemaRegistryHolder() {
    }
}
