package libs;

/**
 * A view that owns item holders and can tell the adapter position of each one.
 */
public interface HolderOwner {
    /**
     * Returns the adapter position the holder is bound to, or -1 when it has none.
     */
    int getAdapterPositionOf(ViewHolder holder);
}
