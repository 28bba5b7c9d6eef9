package libs;

/** The bitmap header (BITMAPINFOHEADER) of one image in an icon file. */
public class IconHeader {
    /** Size of the header in bytes (40). */
    public int headerSize;
    public int width;
    /** Height in rows; in an icon this covers the image and its mask together. */
    public int height;
    /** Bits per pixel (1, 4, 8, 24 or 32). */
    public int bitCount;
    /** The number of palette colours, for images of 8 bits per pixel or fewer. */
    public int flags;

    public IconHeader() {
    }

    /** A copy of the header. */
    public IconHeader(IconHeader other) {
        this.headerSize = other.headerSize;
        this.width = other.width;
        this.height = other.height;
        this.bitCount = other.bitCount;
        this.flags = other.flags;
    }
}
