package libs;

/** A "meta" box: a container of metadata boxes (keys, item list, handler). */
public class MetaEntryBox extends ContainerBox {
    /** An empty "meta" box. */
    public MetaEntryBox() {
        this(BoxHeader.create(0L, "meta"));
    }

    public MetaEntryBox(BoxHeader header) {
        super(header);
    }
}
