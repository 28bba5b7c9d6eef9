package libs;

import java.util.ArrayList;
import java.util.HashMap;

public class HuffmanHeader extends BaseDirectory {
    /**
     * Initial capacity 4; the list still grows beyond that.
     */
    public final ArrayList tags = new ArrayList(4);
    /**
     * Static and shared by every instance; getTagNameMap() returns this same map, so any change to it
     * shows in all instances.
     */
    public static final HashMap LABELS = new HashMap();

    public HuffmanHeader() {
        this.descriptor = new DirectoryDescriptor(this, (byte)17);
    }

    @Override
    public final java.lang.String getName() {
        return "Huffman";
    }

    @Override
    public final HashMap getTagNameMap() {
        return LABELS;
    }

    static {
        // Key 1 is the only label defined.
        LABELS.put(1, "Number of Tables");
    }
}
