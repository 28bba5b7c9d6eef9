package libs;

/**
 * Points a layer key handler at the layer it fills in.
 */
public final class LayerRef {
    public final LayerInfo info;

    public LayerRef(LayerInfo info) {
        this.info = info;
    }
}
