package libs;

import java.util.HashMap;

/**
 * The values one chunk of a PNG file gives: the image header, the palette, colour and time
 * chunks, or a text entry.
 */
public class PngDirectory extends BaseDirectory {
    public static final int TAG_IMAGE_WIDTH = 1;
    public static final int TAG_IMAGE_HEIGHT = 2;
    public static final int TAG_BITS_PER_SAMPLE = 3;
    public static final int TAG_COLOR_TYPE = 4;
    public static final int TAG_COMPRESSION_TYPE = 5;
    public static final int TAG_FILTER_METHOD = 6;
    public static final int TAG_INTERLACE_METHOD = 7;
    public static final int TAG_PALETTE_SIZE = 8;
    public static final int TAG_SRGB_RENDERING_INTENT = 10;
    public static final int TAG_GAMMA = 11;
    public static final int TAG_ICC_PROFILE_NAME = 12;
    public static final int TAG_TEXTUAL_DATA = 13;
    public static final int TAG_LAST_MODIFICATION_TIME = 14;
    public static final int TAG_PIXELS_PER_UNIT_X = 16;
    public static final int TAG_PIXELS_PER_UNIT_Y = 17;
    public static final int TAG_UNIT_SPECIFIER = 18;

    public static final HashMap tagNames = new HashMap();

    static {
        tagNames.put(TAG_IMAGE_WIDTH, "Image Width");
        tagNames.put(TAG_IMAGE_HEIGHT, "Image Height");
        tagNames.put(TAG_BITS_PER_SAMPLE, "Bits Per Sample");
        tagNames.put(TAG_COLOR_TYPE, "Color Type");
        tagNames.put(TAG_COMPRESSION_TYPE, "Compression Type");
        tagNames.put(TAG_FILTER_METHOD, "Filter Method");
        tagNames.put(TAG_INTERLACE_METHOD, "Interlace Method");
        tagNames.put(TAG_PALETTE_SIZE, "Palette Size");
        tagNames.put(TAG_SRGB_RENDERING_INTENT, "sRGB Rendering Intent");
        tagNames.put(TAG_GAMMA, "Image Gamma");
        tagNames.put(TAG_ICC_PROFILE_NAME, "ICC Profile Name");
        tagNames.put(TAG_TEXTUAL_DATA, "Textual Data");
        tagNames.put(TAG_LAST_MODIFICATION_TIME, "Last Modification Time");
        tagNames.put(TAG_PIXELS_PER_UNIT_X, "Pixels Per Unit X");
        tagNames.put(TAG_PIXELS_PER_UNIT_Y, "Pixels Per Unit Y");
        tagNames.put(TAG_UNIT_SPECIFIER, "Unit Specifier");
    }

    /** The chunk the values come from. */
    public final PngChunkType chunkType;

    public PngDirectory(PngChunkType chunkType) {
        this.chunkType = chunkType;
        this.descriptor = new TagDescriptor(this, (byte) 0);
    }

    @Override
    public String getName() {
        return "PNG-" + chunkType.getName();
    }

    @Override
    public HashMap getTagNameMap() {
        return tagNames;
    }
}
