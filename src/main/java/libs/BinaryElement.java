package libs;

/**
 * A binary element of a Matroska (EBML) schema: value type 7 and its element id.
 */
public final class BinaryElement extends ElementSpec {
    public BinaryElement(int id) {
        super(7, id);
    }
}
