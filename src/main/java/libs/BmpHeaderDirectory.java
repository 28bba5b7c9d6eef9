package libs;

import java.util.HashMap;

/**
 * The values of a BMP file's headers: the file header's kind and the bitmap's size, colour depth,
 * compression, resolution and palette from its DIB header.
 */
public class BmpHeaderDirectory extends BaseDirectory {
    public static final int TAG_BITMAP_TYPE = -2;
    public static final int TAG_HEADER_SIZE = -1;
    public static final int TAG_IMAGE_HEIGHT = 1;
    public static final int TAG_IMAGE_WIDTH = 2;
    public static final int TAG_COLOUR_PLANES = 3;
    public static final int TAG_BITS_PER_PIXEL = 4;
    public static final int TAG_COMPRESSION = 5;
    public static final int TAG_X_PIXELS_PER_METER = 6;
    public static final int TAG_Y_PIXELS_PER_METER = 7;
    public static final int TAG_PALETTE_COLOUR_COUNT = 8;
    public static final int TAG_IMPORTANT_COLOUR_COUNT = 9;

    public static final HashMap tagNames = new HashMap();

    static {
        tagNames.put(TAG_BITMAP_TYPE, "Bitmap type");
        tagNames.put(TAG_HEADER_SIZE, "Header Size");
        tagNames.put(TAG_IMAGE_HEIGHT, "Image Height");
        tagNames.put(TAG_IMAGE_WIDTH, "Image Width");
        tagNames.put(TAG_COLOUR_PLANES, "Planes");
        tagNames.put(TAG_BITS_PER_PIXEL, "Bits Per Pixel");
        tagNames.put(TAG_COMPRESSION, "Compression");
        tagNames.put(TAG_X_PIXELS_PER_METER, "X Pixels per Meter");
        tagNames.put(TAG_Y_PIXELS_PER_METER, "Y Pixels per Meter");
        tagNames.put(TAG_PALETTE_COLOUR_COUNT, "Palette Colour Count");
        tagNames.put(TAG_IMPORTANT_COLOUR_COUNT, "Important Colour Count");
    }

    public BmpHeaderDirectory() {
        this.descriptor = new TagDescriptor(this, (byte) 0);
    }

    @Override
    public String getName() {
        return "BMP Header";
    }

    @Override
    public HashMap getTagNameMap() {
        return tagNames;
    }
}
