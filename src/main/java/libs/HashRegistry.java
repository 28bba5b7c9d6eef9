package libs;

/** A {@link TypeRegistry} held in a hash map, tagged with the kind of box tree it serves. */
public class HashRegistry extends TypeRegistry {
    /** The kind of box tree (a caller's tag) this registry serves. */
    public final byte kind;

    public HashRegistry(byte kind) {
        this.kind = kind;
    }
}
