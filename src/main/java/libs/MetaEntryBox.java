package libs;

/** A "meta" box: a container of metadata boxes (keys, item list, handler). */
public class MetaEntryBox extends ContainerBox {
    public MetaEntryBox(BoxHeader header) {
        super(header);
    }
}
