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

    public static final int TAG_IMAGE_DATA = 8;
    public static final int TAG_IMAGE_WIDTH = 28;
    public static final int TAG_IMAGE_HEIGHT = 29;
    public static final int TAG_COLOR_TYPE = 30;
    public static final int TAG_RAM_SIZE = 31;
    /** The "%%+" comment, which carries on the comment before it. */
    public static final int TAG_CONTINUE_LINE = 36;

    public static final HashMap tagNames = new HashMap();

    /** The tag of each document comment kept, by the comment's keyword. */
    public static final HashMap commentTags = new HashMap();

    static {
        String[] keywords = {"%!PS-Adobe-", "%%Author", "%%BoundingBox", "%%Copyright", "%%CreationDate",
                "%%Creator", "%%For", "%ImageData", "%%Keywords", "%%ModDate", "%%Pages", "%%Routing",
                "%%Subject", "%%Title", "%%Version", "%%DocumentData", "%%Emulation", "%%Extensions",
                "%%LanguageLevel", "%%Orientation", "%%PageOrder", "%%OperatorIntervention",
                "%%OperatorMessage", "%%ProofMode", "%%Requirements", "%%VMlocation", "%%VMusage"};
        String[] names = {"DSC Version", "Author", "Bounding Box", "Copyright", "Creation Date", "Creator",
                "For", "Image Data", "Keywords", "Modify Date", "Pages", "Routing", "Subject", "Title",
                "Version", "Document Data", "Emulation", "Extensions", "Language Level", "Orientation",
                "Page Order", "Operator Intervention", "Operator Message", "Proof Mode", "Requirements",
                "VM Location", "VM Usage"};
        for (int i = 0; i < keywords.length; i++) {
            commentTags.put(keywords[i], i + 1);
            tagNames.put(i + 1, names[i]);
        }
        commentTags.put("%%+", TAG_CONTINUE_LINE);
        tagNames.put(TAG_IMAGE_WIDTH, "Image Width");
        tagNames.put(TAG_IMAGE_HEIGHT, "Image Height");
        tagNames.put(TAG_COLOR_TYPE, "Color Type");
        tagNames.put(TAG_RAM_SIZE, "Ram Size");
        tagNames.put(TAG_CONTINUE_LINE, "Line Continuation");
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
