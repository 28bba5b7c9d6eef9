package libs;

import java.util.Arrays;
import java.util.HashSet;

/**
 * The four-letter type of a PNG chunk, and whether a file may hold more than one chunk of it.
 */
public final class PngChunkType {
    /** The types of which a file may hold several chunks. */
    public static final HashSet multiplesAllowed = new HashSet(Arrays.asList("IDAT", "sPLT", "iTXt", "tEXt", "zTXt"));

    public static final PngChunkType HEADER = new PngChunkType("IHDR");
    public static final PngChunkType PALETTE = new PngChunkType("PLTE");
    public static final PngChunkType DATA = new PngChunkType("IDAT", true);
    public static final PngChunkType IEND = new PngChunkType("IEND");
    /** The chunk that ends the file. */
    public static final PngChunkType TRAILER = IEND;
    public static final PngChunkType CHRM = new PngChunkType("cHRM");
    public static final PngChunkType GAMA = new PngChunkType("gAMA");
    public static final PngChunkType ICCP = new PngChunkType("iCCP");
    public static final PngChunkType SRGB = new PngChunkType("sRGB");
    public static final PngChunkType BKGD = new PngChunkType("bKGD");
    public static final PngChunkType PHYS = new PngChunkType("pHYs");
    public static final PngChunkType TIME = new PngChunkType("tIME");
    public static final PngChunkType ITXT = new PngChunkType("iTXt", true);
    public static final PngChunkType TEXT = new PngChunkType("tEXt", true);
    public static final PngChunkType ZTXT = new PngChunkType("zTXt", true);
    public static final PngChunkType EXIF = new PngChunkType("eXIf");

    /** The four ASCII letters of the type. */
    public final byte[] bytes;
    /** Whether a file may hold more than one chunk of this type. */
    public final boolean multipleAllowed;

    /**
     * A type read from a file.
     *
     * @param bytes the four bytes of the type, each an ASCII letter
     */
    public PngChunkType(byte[] bytes) {
        this(bytes, multiplesAllowed.contains(new String(checkBytes(bytes), java.nio.charset.StandardCharsets.US_ASCII)));
    }

    public PngChunkType(String name) {
        this(name, false);
    }

    public PngChunkType(String name, boolean multipleAllowed) {
        this(name.getBytes(java.nio.charset.StandardCharsets.US_ASCII), multipleAllowed);
    }

    private PngChunkType(byte[] bytes, boolean multipleAllowed) {
        this.bytes = checkBytes(bytes);
        this.multipleAllowed = multipleAllowed;
    }

    private static byte[] checkBytes(byte[] bytes) {
        if (bytes.length != 4) {
            throw new IllegalArgumentException("PNG chunk type identifier must be four bytes in length");
        }
        for (byte b : bytes) {
            if (!((b >= 'A' && b <= 'Z') || (b >= 'a' && b <= 'z'))) {
                throw new IllegalArgumentException("PNG chunk type identifier may only contain alphabet characters");
            }
        }
        return bytes;
    }

    /** The type's four letters. */
    public String getName() {
        return new String(bytes, java.nio.charset.StandardCharsets.US_ASCII);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PngChunkType && Arrays.equals(bytes, ((PngChunkType) o).bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes);
    }

    @Override
    public String toString() {
        return getName();
    }
}
