package libs;

import java.util.ArrayList;

/**
 * An EBML master element: one that holds other elements.
 */
public class ParentBlock extends EbmlElement {
    /** The child elements, in file order. */
    public final ArrayList<EbmlElement> children = new ArrayList<>();

    public ParentBlock(byte[] id) {
        super(id);
    }

    public void addChild(EbmlElement child) {
        children.add(child);
    }
}
