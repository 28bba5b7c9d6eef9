package libs;

/**
 * The box of an MP4 file that holds its metadata boxes: "meta" for keyed tags and "udta" with
 * its own "meta" for item tags.
 */
public class MetaContainer extends ContainerBox {
    /** Other name of {@link #children}. */
    public final ItemList boxes = children;

    public MetaContainer(BoxHeader header) {
        super(header);
    }
}
