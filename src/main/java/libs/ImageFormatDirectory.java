/*
 * Holds the tag-number-to-label table for image format metadata and exposes it through the
 * directory methods it overrides. The table is static, filled once by the static block when the
 * class loads, and shared by every instance. An instance adds only its own display name and a
 * descriptor. No label is supplied for 7, 25, 26 or 30 to 32.
 */
package libs;

import java.util.HashMap;

/**
 * Describes tags of image formats.
 */
public class ImageFormatDirectory extends BaseDirectory {

    /**
     * Raw, public and mutable: getTagNameMap hands out this same object, so any change made
     * through it is seen by every directory.
     */
    public static final HashMap tagNames = new HashMap();

    static {
        MapUtils.putPair(1, tagNames, "Major Brand", 2, "Minor Version");
        MapUtils.putPair(3, tagNames, "Compatible Brands", 4, "Image Width");
        MapUtils.putPair(5, tagNames, "Image Height", 6, "Image Orientation");
        MapUtils.putPair(8, tagNames, "Color Type", 9, "Compression Method");
        MapUtils.putPair(10, tagNames, "Filter Method", 11, "Interlace Method");
        MapUtils.putPair(12, tagNames, "Lossy", 13, "Has Animation");
        MapUtils.putPair(14, tagNames, "Has Preview", 15, "Color Channels");
        MapUtils.putPair(16, tagNames, "Intrinsic Width", 17, "Intrinsic Height");
        MapUtils.putPair(18, tagNames, "Preview Width", 19, "Preview Height");
        MapUtils.putPair(20, tagNames, "Is Float Sample", 21, "Has Alpha");
        MapUtils.putPair(22, tagNames, "Primaries", 23, "Transfer Function");
        MapUtils.putPair(24, tagNames, "Rendering Intent", 27, "Animation Loops");
        MapUtils.putPair(28, tagNames, "Animation Tick/s Numerator", 29, "Animation Tick/s Denominator");
        MapUtils.putPair(33, tagNames, "Color Space", 34, "White Point");
        MapUtils.putPair(35, tagNames, "Frame Type", 36, "Encoding");
        tagNames.put(37, "Passes");
    }

    public final java.lang.String name;

    /**
     * The name is stored as given, with no check, and getName returns it unchanged.
     */
    public ImageFormatDirectory(java.lang.String name) {
        this.name = name;
        this.descriptor = new TagDescriptor(this, (byte)25);
    }

    @Override
    public final java.lang.String getName() {
        return this.name;
    }

    @Override
    public final HashMap getTagNameMap() {
        return tagNames;
    }
}
