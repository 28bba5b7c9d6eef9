package libs;

/**
 * The "meta" box inside "udta", where the item tags of an MP4 file go.
 */
public class UdtaMetaBox extends MetaEntryBox {
    public UdtaMetaBox() {
        super(BoxHeader.create(0L, "meta"));
    }
}
