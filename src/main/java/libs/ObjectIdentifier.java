package libs;

/**
 * An ASN.1 object identifier given by its dotted text; the same as {@link ObjectId}, under the
 * name these callers use (a map key compares by the dotted text).
 */
public final class ObjectIdentifier extends ObjectId {
    public ObjectIdentifier(String id) {
        super(id);
    }
}
