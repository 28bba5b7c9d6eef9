package libs;

/**
 * Handles one tagged block of a Photoshop layer record for the layer its target points at. type
 * 0 reads the section divider ("lsct"), 1 the Unicode layer name ("luni").
 */
public final class LayerKeyHandler {
    public final Object target;
    public final byte type;

    public LayerKeyHandler(Object target, byte type) {
        this.target = target;
        this.type = type;
    }
}
