package libs;

/**
 * Mutable holder. Each field stays null until assigned.
 */
public final class ResourceTableEntry {

    public TypeSpec key;

    public IvMaterial iv;

    public ResourceEntry2 spec;
}
