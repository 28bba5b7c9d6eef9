package libs;

import java.util.HashMap;

/**
 * The tags of an EPS file: where its DOS EPS header puts the TIFF or WMF preview image, and the
 * document's comments.
 */
public class TiffDirectory extends BaseDirectory {
    public static final int TAG_TIFF_PREVIEW_SIZE = 32;
    public static final int TAG_TIFF_PREVIEW_OFFSET = 33;
    public static final int TAG_WMF_PREVIEW_SIZE = 34;
    public static final int TAG_WMF_PREVIEW_OFFSET = 35;

    public static final HashMap tagNames = new HashMap();

    static {
        tagNames.put(TAG_TIFF_PREVIEW_SIZE, "TIFF Preview Size");
        tagNames.put(TAG_TIFF_PREVIEW_OFFSET, "TIFF Preview Offset");
        tagNames.put(TAG_WMF_PREVIEW_SIZE, "WMF Preview Size");
        tagNames.put(TAG_WMF_PREVIEW_OFFSET, "WMF Preview Offset");
    }

    public TiffDirectory() {
        this.descriptor = new TagDescriptor(this, (byte) 0);
    }

    @Override
    public final String getName() {
        return "EPS";
    }

    @Override
    public final HashMap getTagNameMap() {
        return tagNames;
    }
}
