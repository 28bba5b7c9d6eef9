/*
 * Collects static helpers for image pixels, colours, image metadata, ASN.1 encoding, subtitle
 * parsing and UPnP browsing, plus an abstract BigInteger-backed arithmetic element. decodePixels
 * reads a DDS header and either unpacks raw masked texels or hands block-compressed data to
 * decodeDxt3 and decodeDxt5, which, like the inline DXT1 path, turn colour indices into pixels
 * through decodeEtc; DXT5 alpha also goes through blendGray. writePngWithExif and writeWebp copy
 * an image chunk by chunk while replacing its EXIF or XMP data, the PNG path reading through
 * readChunkData and writing through writeExifChunk. parseSubtitles drives parseStyle and
 * parseCaption and gathers styles, captions and warnings in the FileOperation it returns, and
 * every parseStyle call advances the static SubtitleStyle.nextId. The instance side keeps a kind
 * byte and leaves the value and the primitive operations to subclasses, building squares, sums of
 * products and the byte encoding from them.
 */
package libs;

import com.android.apksig.internal.asn1.Asn1Class;
import com.android.apksig.internal.asn1.Asn1Type;
import com.android.apksig.internal.asn1.ber.BerEncoding;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import exceptions.NotSupportedException;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Objects;
import java.util.TreeMap;
import java.util.zip.CRC32;

/**
 * The static members use no instance state; an instance carries only kind, and its value and
 * primitive arithmetic come from the subclass through the abstract methods.
 */
public abstract class ColorUtils implements BigIntegerConstants {
    /**
     * Each mask array lists the red, green, blue and alpha masks in that order, the order in which
     * decodePixels compares them with the header masks rm, gm, bm and am; a zero alpha entry means
     * the layout has no alpha.
     */
    public static final int[] MASKS_555_ALPHA = {0x7C00, 0x03E0, 0x001F, 0x8000};
    public static final int[] MASKS_555 = {0x7C00, 0x03E0, 0x001F, 0x0000};
    public static final int[] MASKS_4444 = {0x0F00, 0x00F0, 0x000F, 0xF000};
    public static final int[] MASKS_444 = {0x0F00, 0x00F0, 0x000F, 0x0000};
    public static final int[] MASKS_565 = {0xF800, 0x07E0, 0x001F, 0x0000};
    public static final int[] MASKS_888 = {0xFF0000, 0x00FF00, 0x0000FF, 0x000000};
    /**
     * For 32-bit data the 8888 and 888 variants differ only in whether the top byte is alpha or
     * unused; BGR and RGB differ in which end of the little-endian int holds red.
     */
    public static final int[] MASKS_8888_BGR = {0x000000FF, 0x0000FF00, 0x00FF0000, 0xFF000000};
    public static final int[] MASKS_888_BGR = {0x000000FF, 0x0000FF00, 0x00FF0000, 0x00000000};
    public static final int[] MASKS_8888_RGB = {0x00FF0000, 0x0000FF00, 0x000000FF, 0xFF000000};
    public static final int[] MASKS_888_RGB = {0x00FF0000, 0x0000FF00, 0x000000FF, 0x00000000};
    /**
     * Indexed by a 5-bit channel value, so it has 32 entries, and gives an 8-bit value spread over
     * 0..255 with index 0 giving 0 and index 31 giving 255, keeping full intensity full.
     */
    public static final int[] EXPAND_5_TO_8 = {
            0,   8,  16,  25,  33,  41,  49,  58,
            66,  74,  82,  90,  99,  107, 115, 123,
            132, 140, 148, 156, 165, 173, 181, 189,
            197, 206, 214, 222, 230, 239, 247, 255
    };
    /**
     * The 6-bit counterpart for the green field of RGB565 colours: 64 entries, index 0 gives 0 and
     * index 63 gives 255.
     */
    public static final int[] EXPAND_6_TO_8 = {
            0,   4,   8,   12,  16,  20,  24,  28,
            32,  36,  40,  45,  49,  53,  57,  61,
            65,  69,  73,  77,  81,  85,  89,  93,
            97,  101, 105, 109, 113, 117, 121, 125,
            130, 134, 138, 142, 146, 150, 154, 158,
            162, 166, 170, 174, 178, 182, 186, 190,
            194, 198, 202, 206, 210, 215, 219, 223,
            227, 231, 235, 239, 243, 247, 251, 255
    };
    /**
     * Set once by the constructor; toString prints the value in hex only when kind equals 7.
     */
    public final byte kind;

    /**
     * writePngWithExif compares the first eight bytes of its input with this and copies them out
     * unchanged when they match.
     */
    public static final byte[] PNG_SIGNATURE = {(byte)0x89, 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A};
    public static final byte[] IEND_CHUNK_TYPE = {0x49, 0x45, 0x4E, 0x44}; // "IEND"
    /**
     * Used both as the type written by writeExifChunk and as the first input to that chunk's CRC.
     */
    public static final byte[] EXIF_CHUNK_TYPE = {0x65, 0x58, 0x49, 0x66}; // "eXIf"

    public ColorUtils(byte kind) {
        this.kind = kind;
    }
    
    /** Returns the ARGB pixels of a DDS file.
     * @param data the file data.
     * @return the pixels, or null if the pixel format is not recognised.
     */
    public static int[] decodePixels(byte[] data) {
        // Width and height come from fixed little-endian header fields (bytes 16-19 and 12-15); no
        // length check is made, so data must hold the 128-byte header plus every pixel byte the
        // chosen format reads.
        int width = readWidth(data);
        int height = readHeight(data);
        byte dataType1 = data[28];
        byte dataType2 = data[29];
        byte dataType3 = data[30];
        byte dataType4 = data[31];
        //pixel format flags
        int headerSize = (data[80] & 0xff) | ((data[81] & 0xff) << 8) | ((data[82] & 0xff) << 16) | ((data[83] & 0xff) << 24);
        //vars
        int type = 0;
        // bpp and the masks are assigned only in the raw-RGB branch; the FOURCC branch reads none
        // of them.
        int bpp;
        int rm;
        int gm;
        int bm;
        int am;
        // Pixel data starts right after the 128-byte header; each case advances offset by exactly
        // the bytes it consumes per texel or block.
        int offset = 128;
        // Flag 0x04 is tested first, so a header with both 0x04 and 0x40 set is decoded through
        // its FOURCC code and its masks are ignored.
        if ((headerSize & 0x04) != 0) {
            //data is a FOURCC code
            type = (data[84] & 0xff) << 24 |
                        (data[85] & 0xff) << 16 |
                        (data[86] & 0xff) << 8  |
                        (data[87] & 0xff);
        } else if ((headerSize & 0x40) != 0) {
            //data is raw RGB
            //bits per pixel
            bpp = (data[88] & 0xff) | ((data[89] & 0xff) << 8) | ((data[90] & 0xff) << 16) | ((data[91] & 0xff) << 24);
            //read the masks from the header
            rm = (data[92] & 0xff) | ((data[93] & 0xff) << 8) | ((data[94] & 0xff) << 16) | ((data[95] & 0xff) << 24);
            gm = (data[96] & 0xff) | ((data[97] & 0xff) << 8) | ((data[98] & 0xff) << 16) | ((data[99] & 0xff) << 24);
            bm = (data[100] & 0xff) | ((data[101] & 0xff) << 8) | ((data[102] & 0xff) << 16) | ((data[103] & 0xff) << 24);
            // Flag 0x01 decides whether the alpha mask field is read; without it am stays 0, so
            // only mask sets whose fourth entry is 0 can match.
            if ((headerSize & 0x01) != 0) {
                //alpha mask
                am = (data[104] & 0xff) | ((data[105] & 0xff) << 8) | ((data[106] & 0xff) << 16) | ((data[107] & 0xff) << 24);
            } else {
                am = 0;
            }
            // type is an internal code whose low half is the bytes per texel of its branch (2, 3
            // or 4) and whose high half picks the mask layout. Masks must match exactly: a 16-bit
            // header with masks F800/07E0/001F/0 selects 0x50002; anything else leaves type at 0.
            if (bpp == 16) {
                if (rm == MASKS_555_ALPHA[0] && gm == MASKS_555_ALPHA[1] && bm == MASKS_555_ALPHA[2] && am == MASKS_555_ALPHA[3]) type = 0x10002;
                else if (rm == MASKS_555[0] && gm == MASKS_555[1] && bm == MASKS_555[2] && am == MASKS_555[3]) type = 0x20002;
                else if (rm == MASKS_4444[0] && gm == MASKS_4444[1] && bm == MASKS_4444[2] && am == MASKS_4444[3]) type = 0x30002;
                else if (rm == MASKS_444[0] && gm == MASKS_444[1] && bm == MASKS_444[2] && am == MASKS_444[3]) type = 0x40002;
                else if (rm == MASKS_565[0] && gm == MASKS_565[1] && bm == MASKS_565[2] && am == MASKS_565[3]) type = 0x50002;
            } else if (bpp == 24) {
                if (rm == MASKS_888[0] && gm == MASKS_888[1] && bm == MASKS_888[2] && am == MASKS_888[3]) type = 0x10003;
            } else if (bpp == 32) {
                if (rm == MASKS_8888_BGR[0] && gm == MASKS_8888_BGR[1] && bm == MASKS_8888_BGR[2] && am == MASKS_8888_BGR[3]) type = 0x10004;
                else if (rm == MASKS_888_BGR[0] && gm == MASKS_888_BGR[1] && bm == MASKS_888_BGR[2] && am == MASKS_888_BGR[3]) type = 0x20004;
                else if (rm == MASKS_8888_RGB[0] && gm == MASKS_8888_RGB[1] && bm == MASKS_8888_RGB[2] && am == MASKS_8888_RGB[3]) type = 0x30004;
                else if (rm == MASKS_888_RGB[0] && gm == MASKS_888_RGB[1] && bm == MASKS_888_RGB[2] && am == MASKS_888_RGB[3]) type = 0x40004;
            }
        }
        // type is 0 here for raw headers with an unlisted bit depth or masks, and for a FOURCC
        // field that is literally zero; these return null, whereas a non-zero FOURCC not listed
        // below reaches the default case and throws.
        if (type == 0) {
            return null;
        }
        //all kinds of RGB to rebuild
        int r, g, b, a;
        switch (type) {
            // Each 16-bit texel is read little-endian, low byte first, and offset moves on by two.
            case 0x10002: {
                //High-color = 16-bit ARGB format 1555
                int texelCount = width * height;
                int[] pixels = new int[texelCount];
                for (int i = 0; i < texelCount; i++) {
                    int texel = (data[offset++] & 0xff) | ((data[offset++] & 0xff) << 8);
                    // Each 5-bit field is shifted down to 0..31 and widened through EXPAND_5_TO_8;
                    // e.g. texel 0xFC00 has alpha bit 1 and red 31, green 0, blue 0, giving
                    // 0xFFFF0000.
                    r = EXPAND_5_TO_8[(texel & MASKS_555_ALPHA[0]) >> 10];
                    g = EXPAND_5_TO_8[(texel & MASKS_555_ALPHA[1]) >> 5];
                    b = EXPAND_5_TO_8[texel & MASKS_555_ALPHA[2]];
                    a = (texel & MASKS_555_ALPHA[3]) >> 15;
                    //this is the 8 bit equivalent of the 1-bit alpha value
                    a *= 255;
                    pixels[i] = (a << 24) | (r << 16) | (g << 8) | b;
                }
                return pixels;
            }
            case 0x20002: {
                //High-color = 16-bit RGB format 555
                int texelCount = width * height;
                int[] pixels = new int[texelCount];
                for (int i = 0; i < texelCount; i++) {
                    int texel = (data[offset++] & 0xff) | ((data[offset++] & 0xff) << 8);
                    // Alpha is forced to 0xFF because this layout has no alpha bit; bit 15 of the
                    // texel is ignored.
                    r = EXPAND_5_TO_8[(texel & MASKS_555[0]) >> 10];
                    g = EXPAND_5_TO_8[(texel & MASKS_555[1]) >> 5];
                    b = EXPAND_5_TO_8[texel & MASKS_555[2]];
                    pixels[i] = (0xff << 24) | (r << 16) | (g << 8) | b;
                }
                return pixels;
            }
            case 0x30002: {
                //High-color = 16-bit ARGB format 4444
                int texelCount = width * height;
                int[] pixels = new int[texelCount];
                for (int i = 0; i < texelCount; i++) {
                    int texel = (data[offset++] & 0xff) | ((data[offset++] & 0xff) << 8);
                    // 4-bit fields are widened by multiplying by 17, which maps 0..15 exactly onto
                    // 0..255: 15 * 17 = 255 and 8 * 17 = 136.
                    r = ((texel & MASKS_4444[0]) >> 8) * 17;
                    g = ((texel & MASKS_4444[1]) >> 4) * 17;
                    b = (texel & MASKS_4444[2]) * 17;
                    a = (texel & MASKS_4444[3]) >> 12;
                    // Alpha, taken from the top nibble, gets the same *17 widening as the colour
                    // channels before it is shifted into the top byte.
                    pixels[i] = ((a * 17) << 24) | (r << 16) | (g << 8) | b;
                }
                return pixels;
            }
            case 0x40002: {
                //High-color = 16 bit RGB format 444
                int texelCount = width * height;
                int[] pixels = new int[texelCount];
                for (int i = 0; i < texelCount; i++) {
                    int texel = (data[offset++] & 0xFF) | ((data[offset++] & 0xFF) << 8);
                    // Same nibble widening as 4444, with the top nibble ignored and alpha set
                    // opaque.
                    r = ((texel & MASKS_444[0]) >> 8) * 17;
                    g = ((texel & MASKS_444[1]) >> 4) * 17;
                    b = (texel & MASKS_444[2]) * 17;
                    pixels[i] = (0xFF << 24) | (r << 16) | (g << 8) | b;
                }
                return pixels;
            }
            case 0x50002: {
                //High-color = 16-bit RGB format 565
                int texelCount = width * height;
                int[] pixels = new int[texelCount];
                for (int i = 0; i < texelCount; i++) {
                    int texel = (data[offset++] & 0xff) | ((data[offset++] & 0xff) << 8);
                    // Red is bits 11-15 and blue bits 0-4, both 5-bit, while green is 6-bit and
                    // uses EXPAND_6_TO_8; e.g. texel 0x07E0 gives pure green, 0xFF00FF00.
                    r = EXPAND_5_TO_8[(texel & MASKS_565[0]) >> 11];
                    g = EXPAND_6_TO_8[(texel & MASKS_565[1]) >> 5];
                    b = EXPAND_5_TO_8[(texel & MASKS_565[2])];
                    pixels[i] = (0xff << 24) | (r << 16) | (g << 8) | b;
                }
                return pixels;
            }
            case 0x10003: {
                //24-bit RGB format 888
                int texelCount = width * height;
                int[] pixels = new int[texelCount];
                for (int i = 0; i < texelCount; i++) {
                    // Three bytes per texel with no padding, so offset advances by exactly 3 each
                    // time and the result is always opaque.
                    r = data[offset++] & 0xff;
                    g = data[offset++] & 0xff;
                    b = data[offset++] & 0xff;
                    int abgr = 0xff000000 | (b << 16) | (g << 8) | r;
                    pixels[i] = abgr;
                }
                return pixels;
            }
            case 0x10004: {
                //32-bit ABGR format 8888
                int texelCount = width * height;
                int[] pixels = new int[texelCount];
                for (int i = 0; i < texelCount; i++) {
                    // Four bytes per texel; the fourth byte becomes the alpha in the top byte of
                    // the pixel.
                    r = data[offset++] & 0xff;
                    g = data[offset++] & 0xff;
                    b = data[offset++] & 0xff;
                    a = data[offset++] & 0xff;
                    pixels[i] = (a << 24) | (r << 16) | (g << 8) | b;
                }
                return pixels;
            }
            case 0x20004: {
                //32-bit XBGR format 8888
                int texelCount = width * height;
                int[] pixels = new int[texelCount];
                for (int i = 0; i < texelCount; i++) {
                    // Like the case above but the fourth byte is padding, so alpha is forced to
                    // 0xFF.
                    r = data[offset++] & 0xFF;
                    g = data[offset++] & 0xFF;
                    b = data[offset++] & 0xFF;
                    offset++;          // skip pad
                    pixels[i] = (0xFF << 24) | (r << 16) | (g << 8) | b;
                }
                return pixels;
            }
            case 0x30004: {
                //32-bit ARGB format 8888
                int texelCount = width * height;
                int[] pixels = new int[texelCount];
                for (int i = 0; i < texelCount; i++) {
                    // With red mask 0x00FF0000 and blue mask 0x000000FF read as a little-endian
                    // int, the first byte in memory is blue and the third is red.
                    b = data[offset++] & 0xFF;
                    g = data[offset++] & 0xFF;
                    r = data[offset++] & 0xFF;
                    a = data[offset++] & 0xFF;
                    pixels[i] = (a << 24) | (r << 16) | (g << 8) | b;
                }
                return pixels;
            }
            case 0x40004: {
                //32-bit XRGB format 8888
                int texelCount = width * height;
                int[] pixels = new int[texelCount];
                for (int i = 0; i < texelCount; i++) {
                    b = data[offset++] & 0xFF;
                    g = data[offset++] & 0xFF;
                    r = data[offset++] & 0xFF;
                    offset++;          // skip pad
                    pixels[i] = (0xFF << 24) | (r << 16) | (g << 8) | b;
                }
                return pixels;
            }
            // Each 4x4 block is 8 bytes: two RGB565 endpoints, then four bytes of 2-bit indices,
            // one byte per row. The block counts round up so partial edge blocks are still read;
            // e.g. a 10x6 image has 3 x 2 blocks.
            case 0x44585431: {
                //DXT1: color blocks only, fully opaque
                int[] pixels = new int[width * height];
                int blocksWide = (width + 3) / 4;
                int blocksHigh = (height + 3) / 4;
                for (int y = 0; y < blocksHigh; y++) {
                    for (int x = 0; x < blocksWide; x++) {
                        // get two colors
                        int c1 = (data[offset] & 0xff) | ((data[offset + 1] & 0xff) << 8);
                        int c2 = (data[offset + 2] & 0xff) | ((data[offset + 3] & 0xff) << 8);
                        offset += 4;
                        // fill the color value for each pixel
                        for (int j = 0; j < 4 && y * 4 + j < height; j++) {
                            // The byte holds four 2-bit indices, lowest bits for the leftmost
                            // pixel; the byte is signed, but masking each field keeps every index
                            // in 0..3.
                            int x0 = data[offset++];
                            int x1 = (x0 & 0x0c) >> 2;
                            int x2 = (x0 & 0x30) >> 4;
                            int x3 = (x0 & 0xc0) >> 6;
                            x0 = x0 & 0x03;
                            // Linear index of the row's first pixel in this block: image row y*4 +
                            // j times width, plus column x*4; e.g. width 10, block (2, 1), row j =
                            // 1 gives 5 * 10 + 8 = 58.
                            int color = (y * 4 * width + x * 4) + j * width;
                            // Alpha 255 is passed for every pixel here, so only index 3 with c1 <=
                            // c2, which decodeEtc turns into 0, gives a transparent pixel.
                            pixels[color] = decodeEtc(c1, c2, 255, x0);
                            // The nested checks skip columns past the right edge when the width is
                            // not a multiple of 4; e.g. width 6 writes only columns 4 and 5 of the
                            // second block.
                            if (x * 4 + 1 < width) {
                                pixels[color + 1] = decodeEtc(c1, c2, 255, x1);
                                if (x * 4 + 2 < width) {
                                    pixels[color + 2] = decodeEtc(c1, c2, 255, x2);
                                    if (x * 4 + 3 < width) {
                                        pixels[color + 3] = decodeEtc(c1, c2, 255, x3);
                                    }
                                }
                            }
                        }
                    }
                }
                return pixels;
            }
            // DXT2 shares the DXT3 decoder and DXT4 shares the DXT5 decoder; the decoders treat
            // each pair alike.
            case 0x44585432: //DXT2
            case 0x44585433: //DXT3
                return decodeDxt3(width, height, offset, data);
            case 0x44585434: //DXT4
            case 0x44585435: //DXT5
                return decodeDxt5(width, height, offset, data);
            default:
                // Reached for any non-zero FOURCC not listed above, so an unlisted compressed
                // format throws instead of returning null.
                throw new NotSupportedException("Null pixels!");
        }
    }

    /**
     * Parses a fixed literal, so the result is opaque 0xFF333333; 1001 would be returned only if
     * that parse failed.
     */
    public static int defaultColor() {
        return parseColor(1001, "#333333");
    }

    /**
     * Produces a minimal two's-complement form: leading zero bytes are dropped, but one is kept
     * when the next byte has its top bit set, so the value still reads as positive.
     */
    public static byte[] trimLeadingZeros(byte[] bytes) {
        int start = 0;
        while (start < bytes.length && bytes[start] == 0) {
            start++;
        }
        // keep one zero byte for an all-zero array or before a set sign bit
        if (start == bytes.length || (bytes[start] & 0x80) != 0) {
            start--;
        }
        // When nothing is trimmed the input array itself is returned, not a copy.
        if (start > 0) {
            byte[] trimmed = new byte[bytes.length - start];
            System.arraycopy(bytes, start, trimmed, 0, trimmed.length);
            return trimmed;
        }
        return bytes;
    }

    /**
     * Encodes one Java value as an ASN.1 TLV for the requested type. A BufferWrapper is taken as
     * already encoded; other values are matched against the type's ordinal, and any pairing not
     * handled falls through to an Asn1Exception. value must not be null, as getClass() is called
     * on it first.
     */
    public static byte[] toAsn1Bytes(Object value, Asn1Type type,  Asn1Type element_type) throws Asn1Exception {
        Class<BufferWrapper> encoderType = BufferWrapper.class;
        Class valueType = value.getClass();
        // Only the exact BufferWrapper class matches, not a subclass; the bytes between the
        // buffer's position and limit are copied through a slice, so the wrapped buffer's position
        // is left as it was.
        if (encoderType.equals(valueType)) {
            BufferWrapper asn1 = (BufferWrapper) value;
            ByteBuffer data = asn1.buffer.slice();
            byte[] bytes = new byte[data.remaining()];
            data.get(bytes);
            return bytes;
        }
        // A missing type or ANY leaves the choice of encoding to Asn1Encoder.encodeDefault.
        if (type == null || type == Asn1Type.ANY) {
            return Asn1Encoder.encodeDefault(value);
        }
        // cases are the ordinals of the ASN.1 type
        switch (type.ordinal()) {
            case 4:
            // These two types accept raw bytes, either a ByteBuffer (its remaining bytes, read
            // through a slice so its position is untouched) or a byte[] used as given; the tag
            // number comes from the type itself.
            case 8: {
                byte[] data = null;
                if (value instanceof ByteBuffer) {
                    ByteBuffer asn1 = (ByteBuffer) value;
                    data = new byte[asn1.remaining()];
                    asn1.slice().get(data);
                } else if (value instanceof byte[]) {
                    data = (byte[]) value;
                }
                if (data != null) {
                    return Asn1Encoder.encodeTlv(0, false, BerEncoding.getTagNumber(type), new byte[][]{data});
                }
                break;
            }
            case 9:
            // String values are encoded as their getBytes() bytes under the type's own tag number;
            // other value classes fall through to the error.
            case 10:
                if (value instanceof String) {
                    String asn1 = (String) value;
                    return Asn1Encoder.encodeTlv(0, false, BerEncoding.getTagNumber(type), new byte[][]{asn1.getBytes()});
                }
                break;
            case 2:
                // INTEGER
                if (value instanceof Integer) {
                    // Integer and Long both widen to long; BigInteger.toByteArray gives the
                    // shortest two's-complement form, e.g. 127 as 7F, 128 as 00 80 and -1 as FF,
                    // all under tag 2.
                    long number = ((Integer)value).intValue();
                    return Asn1Encoder.encodeTlv(0, false, 2, new byte[][]{BigInteger.valueOf(number).toByteArray()});
                } else if (value instanceof Long) {
                    long number = ((Long)value).longValue();
                    return Asn1Encoder.encodeTlv(0, false, 2, new byte[][]{BigInteger.valueOf(number).toByteArray()});
                } else if (value instanceof BigInteger) {
                    BigInteger number = (BigInteger) value;
                    return Asn1Encoder.encodeTlv(0, false, 2, new byte[][]{number.toByteArray()});
                }
                break;
            case 3:
                // OBJECT IDENTIFIER
                if (value instanceof String) {
                    // Dotted text such as 1.2.840.113549 becomes 2A 86 48 86 F7 0D: 1*40 + 2 = 42
                    // is 0x2A, 840 takes two base-128 bytes 86 48, 113549 takes three, 86 F7 0D,
                    // every byte but a node's last having bit 7 set.
                    String asn1 = (String) value;
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    String[] nodes = asn1.split("\\.");
                    if (nodes.length < 2) {
                        throw new Asn1Exception("OBJECT IDENTIFIER must contain at least two nodes: " + asn1);
                    }
                    int n;
                    try {
                        n = Integer.parseInt(nodes[0]);
                    } catch (NumberFormatException e) {
                        throw new Asn1Exception("Node #1 not numeric: " + nodes[0]);
                    }
                    // Node #1 is accepted in 0..6 and node #2 in 0..39, and their combination must
                    // also fit one byte: 6.15 gives 255 and passes, while 6.16 gives 256 and is
                    // refused.
                    if (n > 6 || n < 0) {
                        throw new Asn1Exception(IntFormatter.formatWithPrefix(n, "Invalid value for node #1: "));
                    }
                    int n2;
                    try {
                        n2 = Integer.parseInt(nodes[1]);
                    } catch (NumberFormatException e) {
                        throw new Asn1Exception("Node #2 not numeric: " + nodes[1]);
                    }
                    if (n2 >= 40 || n2 < 0) {
                        throw new Asn1Exception(IntFormatter.formatWithPrefix(n2, "Invalid value for node #2: "));
                    }
                    int first_byte = n * 40 + n2;
                    if (first_byte > 255) {
                        throw new Asn1Exception(StringHelper.concatWithInts("First two nodes out of range: ", n, ".", n2));
                    }
                    bytes.write(first_byte);
                    // Later nodes go out in base 128, high group first; values of 2097152 (2^21)
                    // or more would need four bytes and are refused.
                    for (int i = 2; i < nodes.length; i++) {
                        String node = nodes[i];
                        int vn;
                        try {
                            vn = Integer.parseInt(node);
                        } catch (NumberFormatException e) {
                            throw new Asn1Exception("Node #" + (i + 1) + " not numeric: " + node);
                        }
                        if (vn < 0) {
                            throw new Asn1Exception("Invalid value for node #" + (i + 1) + ": " + vn);
                        }
                        if (vn <= 127) {
                            bytes.write(vn);
                        } else if (vn < 16384) {
                            bytes.write(0x80 | (vn >> 7));
                            bytes.write(vn & 127);
                        } else if (vn < 2097152) {
                            bytes.write(0x80 | (vn >> 14));
                            bytes.write(0x80 | (vn >> 7 & 127));
                            bytes.write(vn & 127);
                        } else {
                            throw new Asn1Exception("Node #" + (i + 1) + " too large: " + vn);
                        }
                    }
                    return Asn1Encoder.encodeTlv(0, false, 6, new byte[][]{bytes.toByteArray()});
                }
                break;
            case 11:
                // BOOLEAN
                if (value instanceof Boolean) {
                    // false is encoded as 00 and true as 01, one content byte under tag 1.
                    boolean asn1 = ((Boolean)value).booleanValue();
                    byte[] bytes = new byte[1];
                    if (!asn1) bytes[0] = 0;
                    else bytes[0] = 1;
                    return Asn1Encoder.encodeTlv(0, false, 1, new byte[][]{bytes});
                }
                break;
            case 5: {
                // Only a class whose Asn1Class annotation says SEQUENCE is encoded here; any other
                // class falls through to the unsupported-conversion error.
                Asn1Class sequence = (Asn1Class) ViewUtils.findAnnotation(valueType);
                if (sequence != null && sequence.type() == Asn1Type.SEQUENCE) {
                    return Asn1Encoder.encodeSequence(value, false);
                }
                break;
            }
            case 6:
                // value is cast without a check, so a value that is not a Collection throws
                // ClassCastException here; the two cases differ only in the boolean passed to
                // encodeCollection.
                return Asn1Encoder.encodeCollection((Collection) value, element_type, false);
            case 7:
                return Asn1Encoder.encodeCollection((Collection) value, element_type, true);
            case 1: {
                // As with the sequence case, only a class annotated as CHOICE is encoded; others
                // fall through to the error.
                Asn1Class annotation = (Asn1Class) ViewUtils.findAnnotation(valueType);
                if (annotation != null && annotation.type() == Asn1Type.CHOICE) {
                    return Asn1Encoder.encodeChoice(value);
                }
                break;
            }
            default:
                break;
        }
        // Every break above lands here, and the message names both the value's class and the
        // requested type.
        throw new Asn1Exception("Unsupported conversion: " + valueType.getName() + " to ASN.1 " + type);
    }

    /** Whether the colour is light, the opposite of isDarkColor. */
    public static boolean isLight(int color) { return !isDarkColor(color); }
    /** Same as {@link #isDarkColor}. */
    public static boolean isDark(int color) { return isDarkColor(color); }

    /**
     * Weights the channels 0.299, 0.587 and 0.114, scales to 0..1 and inverts; dark means a
     * darkness of at least 0.5, i.e. a weighted brightness of at most 127.5. Grey 127 is dark
     * (0.502), grey 128 light (0.498), pure red dark (0.70).
     */
    public static boolean isDarkColor(int color) {
        double darkness = 1-(0.299*Color.red(color) + 0.587*Color.green(color) + 0.114*Color.blue(color))/255;
        return darkness >= 0.5;
    }

    public static boolean isNotBlank(String text) {
        return !isBlank(text);
    }

    /**
     * Writes the low byte first, so 0x12345678 goes out as 78 56 34 12; masking after each shift
     * makes the sign of value irrelevant.
     */
    public static void writeLeInt(OutputStream stream, int value) throws IOException {
        stream.write(value & 255);
        stream.write(value >> 8 & 255);
        stream.write(value >> 16 & 255);
        stream.write(value >> 24 & 255);
    }

    /**
     * null and "" count as blank; otherwise blank means every char passes Character.isWhitespace,
     * so "  \t\n" is blank and " a " is not.
     */
    public static boolean isBlank(String text) {
        if (isNullOrEmpty(text)) return true;
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isWhitespace(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Little-endian int at bytes 12-15 of the header; decodePixels pairs it with readWidth, which
     * reads bytes 16-19.
     */
    public static int readHeight(byte[] data) {
        return (data[12] & 0xff) | ((data[13] & 0xff) << 8) | ((data[14] & 0xff) << 16) | ((data[15] & 0xff) << 24);
    }

    /**
     * Cuts at the first '#' and keeps what precedes it, trailing spaces included: "a = 1  # note"
     * gives "a = 1  ". null and "" are returned as given.
     */
    public static String stripComment(String line) {
        if (isNullOrEmpty(line)) {
            return line;
        } else {
            int cmt_index = line.indexOf('#');
            if (cmt_index < 0)
                return line;
            return line.substring(0, cmt_index);
        }
    }

    /**
     * Writes one PNG eXIf chunk and reports whether it wrote anything. With entries in set, the
     * EXIF data is rebuilt by ExifWebpUtils.writeExif on top of the old chunk when it has at least
     * 8 bytes, else on tiffHeaderBytes; with an empty set the old chunk is written unchanged.
     */
    public static boolean writeExifChunk(DataOutputStream out, ArrayList set, byte[] oldExifChunk) throws IOException {
        try {
            if (!set.isEmpty()) {
                ByteBuffer2 asn1 = new ByteBuffer2();
                ByteSource2 source;
                if (oldExifChunk != null && oldExifChunk.length >= 8) {
                    source = new ByteSource2(oldExifChunk);
                } else {
                    source = new ByteSource2(ExifWebpUtils.tiffHeaderBytes);
                }
                ExifWebpUtils.writeExif(source, asn1, set, true);
                oldExifChunk = asn1.toByteArray();
            }
        } catch (Exception e) {
            throw ViewUtils.wrapException("Could not create EXIF data.", e);
        }
        // A null or empty payload writes nothing and returns false, which writePngWithExif uses to
        // decide whether to try again later.
        if (oldExifChunk != null && oldExifChunk.length != 0) {
            // Chunk layout: the 4-byte big-endian length of the data alone, the type, the data,
            // then a CRC-32 over type and data but not the length, as PNG defines it.
            out.writeInt(oldExifChunk.length);
            out.write(EXIF_CHUNK_TYPE);
            out.write(oldExifChunk);
            CRC32 crc = new CRC32();
            crc.update(EXIF_CHUNK_TYPE);
            crc.update(oldExifChunk);
            // The CRC fits in 32 bits; the cast keeps its bit pattern, so writeInt emits exactly
            // those four bytes.
            out.writeInt((int) crc.getValue());
            return true;
        }
        return false;
    }

    /**
     * Splits a command line into separate arguments; double quotes keep spaces inside one argument.
     *
     * @param incomingString the command line
     * @return the arguments
     */
    public static String[] splitArgs(String incomingString) {
        // Spaces outside quotes end an argument, while quote marks only toggle dq and are dropped:
        // cp "my file" b gives [cp, my file, b]. An unclosed quote keeps the rest, spaces
        // included, as one argument; only ' ' separates, not tabs.
        ArrayList<String> args = new ArrayList<>();
        StringBuffer sp = new StringBuffer();
        boolean dq = false;
        for (int i = 0; i < incomingString.length(); i++) {
            switch (incomingString.charAt(i)) {
                case ' ':
                    if (!dq) {
                        // Trimming and the length test drop the empty arguments left by repeated
                        // spaces or an empty pair of quotes.
                        String t = sp.toString().trim();
                        if (t.length() > 0) {
                            args.add(t);
                        }
                        sp.setLength(0);
                    } else {
                        sp.append(incomingString.charAt(i));
                    }
                    break;
                case '\"':
                    dq = !dq;
                    break;
                default:
                    sp.append(incomingString.charAt(i));
            }
        }
        // The last argument is added untrimmed, so a quoted trailing space survives only at the
        // end: a "b " gives [a, b ] with the space kept.
        if (sp.length() > 0) {
            args.add(sp.toString());
        }

        String[] out = args.toArray(new String[0]);
        return out;
    }

    /**
     * Checks whether the pixel at (1, 1) of the given bitmap is fully transparent.
     *
     * @param Image the bitmap image.
     * @return true if that pixel is fully transparent, false otherwise.
     */
    public static boolean isTransparentBitmap(Bitmap Image) {
        // Only pixel (1, 1) is sampled, so an image whose width or height is 1 or less always
        // gives false.
        boolean isFirstTransparencyFound = false;
        int alpha;
        if (1 < Image.getWidth() && 1 < Image.getHeight()) {
            try {
                int pixel;
                // Hardware bitmaps are treated as opaque, so the result is false for them.
                if (FeatureFlags.hasHardwareBitmaps() && Image.getConfig() == Bitmap.Config.HARDWARE) {
                    // pixels of hardware bitmaps can't be read
                    alpha = 255;
                } else {
                    pixel = Image.getPixel(1, 1);

                    // The arithmetic shift makes alpha negative for values of 128 and above, but
                    // only the test against 0 uses it, and that test is exact.
                    alpha = (pixel & 0xFF000000) >> 24;
                }
                if (0 == alpha) {

                    isFirstTransparencyFound = true;
                }
            } catch (Throwable Ex) {
            }
        }

        // Stays false unless the sampled alpha is exactly 0; any error while reading the pixel is
        // swallowed and also gives false.
        return isFirstTransparencyFound;
    }

    /** Same as {@link #isTransparentBitmap}. */
    public static boolean hasTransparency(Bitmap image) { return isTransparentBitmap(image); }

    /** The colour of the grid's main text, in which a document's first words are drawn. */
    public static int textColor() { return SkinManager.getColorValue("TEXT_GRID_PRIMARY", "#000000"); }

    // rewrites a WebP file with the given XMP data, updating the VP8X header and the chunk order
    public static void writeWebp(UncheckedBufferedInputStream inputStream, OutputStream outputStream, String privateData) throws IOException {
        // RIFF stores its sizes little-endian, so bigEndian is cleared before the first readInt.
        DataReader reader = new DataReader(inputStream);
        ArrayList<WebpChunk> chunks = new ArrayList<>();
        int size;
        long sizeInBytes;
        reader.bigEndian = false;
        // A wrong RIFF or WEBP tag logs a warning and returns without writing anything to
        // outputStream.
        if (!reader.readString(4).equals("RIFF")) {
            ErrorLog.logWarning("Not a valid RIFF file");
            return;
        }
        size = reader.readInt();
        if (!reader.readString(4).equals("WEBP")) {
            ErrorLog.logWarning("Not a valid WebP file");
            return;
        }
        // The RIFF size counts the four WEBP bytes already read, so sizeInBytes is the chunk area
        // alone; a size of 1000 leaves 996.
        sizeInBytes = size - 4;
        long READ = 0L;
        // Each chunk needs an 8-byte header; reading stops when fewer than 8 bytes remain, when a
        // size is negative or runs past the declared area, or on any read error, keeping the
        // chunks read so far.
        while (READ < sizeInBytes && sizeInBytes - READ >= 8) {
            try {
                WebpChunk chunk = new WebpChunk();
                chunk.type = reader.readString(4);
                chunk.size = reader.readInt();
                if (chunk.size < 0 || chunk.size > sizeInBytes - (READ + 8))
                    break;
                if (chunk.size > 0)
                    chunk.data = reader.readBytes(chunk.size);
                else chunk.data = new byte[0];
                READ += 8 + chunk.size;
                // A chunk with an odd size is followed by one pad byte, skipped here and counted
                // in READ; a failed skip is ignored.
                if ((chunk.size % 2) != 0 && READ < sizeInBytes)
                    try {
                        reader.skip(1);
                        READ++;
                    } catch (IOException ignored) {
                    }
                chunks.add(chunk);
            } catch (IOException ignored) {
                break;
            }
        }
        // Every existing XMP chunk is dropped; a new one is appended at the end, encoded as UTF-8,
        // only when privateData is non-empty.
        ArrayList<WebpChunk> ret = new ArrayList<>();
        for (WebpChunk chunk : chunks) {
            if (!chunk.type.equals("XMP ")) {
                ret.add(chunk);
            }
        }
        if (!StringUtils2.isNullOrEmpty(privateData)) {
            byte[] xmpData = StringUtils2.toBytesSafely(privateData, CharsetConstants.UTF_8);
            ret.add(new WebpChunk("XMP ", xmpData));
        }
        // VP8X ends up as the index of the last VP8X chunk, and the has* flags record which
        // feature chunks are present and so require the extended header.
        int VP8X = -1;
        boolean hasEXIF = false;
        boolean hasXMP = false;
        boolean hasICCP = false;
        boolean hasALPH = false;
        boolean hasANIM = false;

        WebpChunk existingVP8X = null;
        for (int i = 0; i < ret.size(); i++) {
            WebpChunk chunk = ret.get(i);
            String type = chunk.type;
            if (type.equals("EXIF")) hasEXIF = true;
            else if (type.equals("XMP ")) hasXMP = true;
            else if (type.equals("ICCP")) hasICCP = true;
            else if (type.equals("ALPH")) hasALPH = true;
            else if (type.equals("ANIM") || type.equals("ANMF")) hasANIM = true;
            else if (type.equals("VP8X")) {
                VP8X = i;
                existingVP8X = chunk;
            }
        }

        // The extended header is kept or created when any feature chunk is present and removed
        // when none is; a copy of an existing VP8X of at least 10 bytes is edited, otherwise a new
        // one gets its canvas size from the image chunk.
        if (hasEXIF || hasXMP || hasICCP || hasALPH || hasANIM) {
            byte[] vp8xResult;
            if (existingVP8X != null && existingVP8X.data != null && existingVP8X.data.length >= 10)
                vp8xResult = existingVP8X.data.clone();
            else {
                vp8xResult = new byte[10];
                int width = 0, height = 0;
                for (WebpChunk chunk : ret) {
                    // In a VP8 chunk the two 16-bit fields at offset 6 hold width and height in
                    // their low 14 bits; the loop stops at the first VP8 or VP8L chunk with enough
                    // data.
                    if (chunk.type.equals("VP8 ") && chunk.data != null && chunk.data.length >= 10) {
                        ByteBuffer vp8Buffer = ByteBuffer.wrap(chunk.data).order(ByteOrder.LITTLE_ENDIAN);
                        vp8Buffer.position(6);
                        width = vp8Buffer.getShort() & 0x3FFF;
                        height = vp8Buffer.getShort() & 0x3FFF;
                        break;
                    }
                    if (chunk.type.equals("VP8L") && chunk.data != null && chunk.data.length >= 5) {
                        ByteBuffer vp8lBuffer = ByteBuffer.wrap(chunk.data).order(ByteOrder.LITTLE_ENDIAN);
                        // VP8L packs width-1 in bits 0-13 and height-1 in bits 14-27 of the
                        // little-endian int after its one-byte signature, so an 800x600 image
                        // stores 799 and 599.
                        vp8lBuffer.position(1);
                        int packed = vp8lBuffer.getInt();
                        width = (packed & 0x3FFF) + 1;
                        height = ((packed >> 14) & 0x3FFF) + 1;
                        break;
                    }
                }
                // VP8X stores width-1 and height-1 as 24-bit little-endian values at bytes 4-6 and
                // 7-9, so a width of 800 gives 1F 03 00; with no size found those bytes stay 0.
                if (width > 0 && height > 0) {
                    int wm1 = width - 1;
                    int hm1 = height - 1;
                    vp8xResult[4] = (byte) (wm1 & 0xFF);
                    vp8xResult[5] = (byte) ((wm1 >> 8) & 0xFF);
                    vp8xResult[6] = (byte) ((wm1 >> 16) & 0xFF);
                    vp8xResult[7] = (byte) (hm1 & 0xFF);
                    vp8xResult[8] = (byte) ((hm1 >> 8) & 0xFF);
                    vp8xResult[9] = (byte) ((hm1 >> 16) & 0xFF);
                }
            }
            // Mask 0xC1 keeps the top two bits and bit 0 of the old flags and clears the five
            // feature bits, which are then set from the chunks present; EXIF plus the new XMP
            // gives 0x0C.
            int flag = vp8xResult[0] & 0xC1;
            if (hasICCP) flag |= 0x20;
            if (hasALPH) flag |= 0x10;
            if (hasEXIF) flag |= 0x08;
            if (hasXMP) flag |= 0x04;
            if (hasANIM) flag |= 0x02;
            vp8xResult[0] = (byte) flag;
            WebpChunk vp8xResultChunk = new WebpChunk("VP8X", vp8xResult);
            // The new header replaces the old one in place, or is put first when there was none.
            if (VP8X >= 0) {
                ret.set(VP8X, vp8xResultChunk);
            } else {
                ret.add(0, vp8xResultChunk);
            }
        } else if (VP8X >= 0) {
            ret.remove(VP8X);
        }

        // Output order is VP8X, ICCP, ANIM, then image and unknown chunks in their original order,
        // then EXIF and XMP last. Of VP8X, ICCP and ANIM only the last chunk of each type is kept,
        // as each one seen overwrites the previous.
        ArrayList<WebpChunk> ordered = new ArrayList<>();
        WebpChunk writeVP8X = null;
        WebpChunk writeICCP = null;
        WebpChunk writeANIM = null;
        ArrayList<WebpChunk> data = new ArrayList<>();
        ArrayList<WebpChunk> end = new ArrayList<>();
        for (WebpChunk chunk : ret) {
            String type = chunk.type;
            if (type.equals("VP8X")) {
                writeVP8X = chunk;
            } else if (type.equals("ICCP")) {
                writeICCP = chunk;
            } else if (type.equals("ANIM")) {
                writeANIM = chunk;
            } else if (type.equals("VP8 ") || type.equals("VP8L") || type.equals("ANMF") || type.equals("ALPH")) {
                data.add(chunk);
            } else if (type.equals("EXIF") || type.equals("XMP ")) {
                end.add(chunk);
            } else {
                data.add(chunk);
            }
        }
        if (writeVP8X != null) ordered.add(writeVP8X);
        if (writeICCP != null) ordered.add(writeICCP);
        if (writeANIM != null) ordered.add(writeANIM);
        ordered.addAll(data);
        ordered.addAll(end);

        // The RIFF size is 4 for WEBP plus, per chunk, 8 header bytes, its data and a pad byte
        // when the size is odd; it has to match exactly what the loop below writes.
        int chunksSize = 4;
        for (WebpChunk chunk : ordered) {
            chunksSize += 8 + chunk.size;
            if (chunk.size % 2 != 0) chunksSize++;
        }
        outputStream.write(StringUtils2.toBytesSafely("RIFF", CharsetConstants.ASCII));
        writeLeInt(outputStream, chunksSize);
        outputStream.write(StringUtils2.toBytesSafely("WEBP", CharsetConstants.ASCII));
        for (WebpChunk chunk : ordered) {
            outputStream.write(StringUtils2.toBytesSafely(chunk.type, CharsetConstants.ASCII));
            writeLeInt(outputStream, chunk.size);
            // A chunk without data writes only its header, and each odd-sized chunk is padded with
            // one zero byte.
            if (chunk.data != null && chunk.data.length > 0) {
                outputStream.write(chunk.data);
            }
            if (chunk.size % 2 != 0) {
                outputStream.write(0);
            }
        }
        outputStream.flush();
    }

    /**
     * Little-endian int at bytes 16-19 of the header.
     */
    public static int readWidth(byte[] bytes) {
        int width = (bytes[16] & 0xFF) | (bytes[17] & 0xFF) << 8 | (bytes[18] & 0xFF) << 16 | (bytes[19] & 0xFF) << 24;
        return width;
    }

    /**
     * used for checking if the request has a body or not
     *
     * @param method the methods (POST, GET, OPTIONS...etc)
     * @return true if it has a request body
     */
    public static boolean hasRequestBody(String method) {
        // The comparison is case-sensitive: only exactly "GET" and "HEAD" give false, so "get",
        // "DELETE" or "OPTIONS" give true; a null method throws.
        boolean retVal = !method.equals("GET") && !method.equals("HEAD");

        return retVal;
    }

    /** Same as {@link #hasRequestBody}. */
    public static boolean permitsRequestBody(String method) { return hasRequestBody(method); }

    /**
     * A missing '#' is added so bare hex such as "333333" parses to 0xFF333333; null, "" or text
     * Color.parseColor rejects, such as "red", which becomes "#red", give defaultColor.
     */
    public static int parseColor(int defaultColor, String color) {
        int value = defaultColor;
        try {
            if (!StringUtils2.isNullOrEmpty(color)) {
                if (!color.startsWith("#")) {
                    color = "#" + color;
                }
                value = Color.parseColor(color);
            }
        } catch (Throwable ignored) {
        }
        return value;
    }

    /**
     * Each of these four forwards its arguments unchanged to parseColor.
     */
    public static int parseColorOrDefault(int defaultColor, String color) { return parseColor(defaultColor, color); }
    public static int getColor(int defaultColor, String color) { return parseColor(defaultColor, color); }
    public static int themeColor(int defaultColor, String color) { return parseColor(defaultColor, color); }
    public static int combine(int defaultColor, String color) { return parseColor(defaultColor, color); }

    /** Same as {@link #colorToHex(int, boolean, boolean)}. */
    public static String getContrastTextColor(int color, boolean withAlpha, boolean withHash) { return colorToHex(color, withAlpha, withHash); }
    public static String resolve(int color, boolean withAlpha, boolean withHash) { return colorToHex(color, withAlpha, withHash); }

    /**
     * The color as upper-case hex digits: eight (AARRGGBB) with withAlpha, else six (RRGGBB),
     * led by '#' with withHash.
     */
    public static String colorToHex(int color, boolean withAlpha, boolean withHash) {
        // Locale.ROOT keeps the digits ASCII whatever the default locale. Without alpha the top
        // byte is masked off first, so 0x80FF8000 gives FF8000, or 80FF8000 with alpha.
        String hex = withAlpha ? String.format(java.util.Locale.ROOT, "%08X", color)
                : String.format(java.util.Locale.ROOT, "%06X", color & 0xFFFFFF);
        return withHash ? "#" + hex : hex;
    }

    /** Whether a and b are equal, or both null. */
    public static boolean equal(Object a, Object b) {
        return Objects.equals(a, b);
    }

    /** Whether text holds a character other than whitespace: the opposite of {@link #isBlank}. */
    public static boolean hasText(String text) { return !isBlank(text); }

    /** Same as {@link #equal(Object, Object)}. */
    public static boolean areEqual(Object a, Object b) { return equal(a, b); }

    /** Same as {@link #equal(Object, Object)}, for two package names. */
    public static boolean isSamePackage(Object a, Object b) { return equal(a, b); }

    /**
     * Only the length is tested; whitespace-only text is not empty here, unlike in isBlank.
     */
    public static boolean isNullOrEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Fills one Caption from the comma-split fields of a Dialogue line, matching each field to the
     * Format column at the same index, so fields must have at least format.length entries. Unknown
     * column names are ignored; styles come from engineHost.host and warnings are appended to
     * engineHost.cache.
     */
    public static Caption parseCaption(String[] fields, String[] format, float timer, FileOperation engineHost) {
        Caption re = new Caption();
        for (int i = 0; i < format.length; i++) {
            String f = format[i].trim();
            if (f.equalsIgnoreCase("Style")) {
                // A style name missing from the table leaves re.range unset and adds a warning,
                // but the caption is still returned.
                SubtitleStyle r = (SubtitleStyle) ((Hashtable) engineHost.host).get(fields[i].trim());
                if (r != null) {
                    re.range = r;
                } else {
                    engineHost.cache = (String) engineHost.cache + "undefined style: " + fields[i].trim() + "\n\n";
                }
            } else if (f.equalsIgnoreCase("Start")) {
                // Start and End are read with the h:mm:ss.cs pattern, e.g. 0:01:02.50.
                re.start = new Timestamp("h:mm:ss.cs", fields[i].trim());
            } else if (f.equalsIgnoreCase("End")) {
                re.end = new Timestamp("h:mm:ss.cs", fields[i].trim());
            } else if (f.equalsIgnoreCase("Text")) {
                // Override blocks in braces are removed non-greedily, so "{\b1}Hi{\b0} there"
                // gives "Hi there"; real newlines and the two-character \N both become <br />.
                re.text = fields[i].replaceAll("\\{.*?\\}", "").replace("\n", "<br />").replace("\\N", "<br />");
            }
        }
        // A Timer other than 100 rescales both times by 100/timer, truncating: with Timer 200 a
        // start value of 10000 becomes 5000.
        if (timer != 100) {
            re.start.value = (int) (re.start.value / (timer / 100));
            re.end.value = (int) (re.end.value / (timer / 100));
        }
        return re;
    }

    public static OutputStream wrapWithPredictor(OutputStream os, PdfDictionary decodeParams) {
        // Predictor 1 or less, or absent, means no prediction and returns os itself; otherwise
        // missing Colors, Columns and BitsPerComponent default to 1, 1 and 8, and Colors is capped
        // at 32.
        int predictor = decodeParams.getInt(PdfName.Predictor, null, 1);
        if (predictor <= 1)
            return os;
        int colors = Math.min(decodeParams.getInt(PdfName.Colors, null, 1), 32);
        int columns = decodeParams.getInt(PdfName.Columns, null, 1);
        int bitsPerComponent = decodeParams.getInt(PdfName.BitsPerComponent, null, 8);
        return new PredictorOutputStream(os, colors, columns, predictor, bitsPerComponent);
    }

    /** The cues of an ASS/SSA file, read by {@link #parseSubtitles}; null when interrupted. */
    public static SubtitleData parseAss(SubtitleSource stream, Charset encoding) {
        FileOperation parsed = parseSubtitles(stream, encoding);
        return parsed == null ? null : parsed.toSubtitleData();
    }

    /**
     * Reads an ASS or SSA script line by line into re: styles into re.host, a Hashtable by name,
     * captions into re.engine, a TreeMap keyed by start time, and warnings into the re.cache text.
     * Each section body is read until a line starting with '[', which stays in line for the outer
     * loop to dispatch; the stream is closed on every exit.
     */
    public static FileOperation parseSubtitles(SubtitleSource stream, Charset encoding) {
        FileOperation re = new FileOperation((byte) 22);
        LineReader Reader = new LineReader(new InputStreamReader(stream, encoding));
        Thread thr = Thread.currentThread();
        try {
            String line = Reader.readLine();
            int elineNumber = 1;
            String scriptTitle;
            String OriginalScript;
            boolean ssaISCompatible = false;
            float timer = 100;
            String tmp;
            while (line != null) {

                // Interruption is checked only here, between sections and skipped lines, not
                // inside a section's own loop.
                if (thr.isInterrupted()) {
                    return null;
                }
                tmp = line.trim();
                // Lines outside sections, and the body lines of unsupported sections, don't start
                // with '[' and are skipped by the else branch below.
                if (tmp.startsWith("[")) {
                    if (tmp.equalsIgnoreCase("[Script info]")) {
                        //script info------------
                        elineNumber++;
                        // readLine returns null at end of file and the trim() then throws; that
                        // NullPointerException is how every section loop ends at end of file,
                        // handled below.
                        line = Reader.readLine().trim();
                        while (!line.startsWith("[")) {
                            if (line.startsWith("Title:")) {
                                // split(":")[1] keeps only the text up to a second colon, so a
                                // title containing a colon is cut there.
                                scriptTitle = line.split(":")[1];
                            } else if (line.startsWith("Original Script:")) {
                                OriginalScript = line.split(":")[1];
                            } else if (line.startsWith("Script Type:")) {
                                // v4.00+ marks ASS, which changes how parseStyle reads colours and
                                // alignment; plain v4.00 is accepted silently, any other version
                                // only adds a warning.
                                if (line.split(":")[1].trim().equalsIgnoreCase("v4.00+")) {
                                    ssaISCompatible = true;
                                } else if (!line.split(":")[1].trim().equalsIgnoreCase("v4.00")) {
                                    re.cache = (String) re.cache + "Script version is older than 4.00, it may produce parsing errors.";
                                }
                            } else if (line.startsWith("Timer:")) {
                                // A comma decimal separator is accepted: "100,0000" parses as
                                // 100.0.
                                timer = Float.parseFloat(line.split(":")[1].trim().replace(',', '.'));

                            }
                            elineNumber++;
                            line = Reader.readLine().trim();
                        }
                    } else if (tmp.equalsIgnoreCase("[v4 Styles]") || tmp.equalsIgnoreCase("[v4 Styles+]") || tmp.equalsIgnoreCase("[v4+ Styles]")) {
                        //styles-----------------

                        //this script is v4++
                        if (tmp.contains("+") && !ssaISCompatible) {
                            // A '+' in the section name switches to ASS handling even when Script
                            // Type said otherwise, with a warning.
                            re.cache = (String) re.cache + "ScriptType should be set to v4:00+ in the [Script Info] section.\n\n";
                            ssaISCompatible = true;
                        }
                        String[] format;
                        elineNumber++;
                        tmp = Reader.readLine().trim();
                        // When the line after the header isn't the Format line, lines are skipped
                        // until one is; the column names after its colon, split on commas, drive
                        // parseStyle and parseCaption.
                        if (!tmp.startsWith("Format:")) {
                            re.cache = (String) re.cache + "Format: (format definition) expected at line " + tmp + " for the styles section" + "\n\n";
                            while (!tmp.startsWith("Format:")) {
                                elineNumber++;
                                tmp = Reader.readLine().trim();
                            }
                        }
                        format = tmp.split(":")[1].trim().split(",");
                        elineNumber++;
                        line = Reader.readLine().trim();
                        while (!line.startsWith("[")) {
                            if (line.startsWith("Style:")) {
                                // Styles are keyed by the Name column, so a later style with the
                                // same name replaces an earlier one.
                                SubtitleStyle sTmp= parseStyle(line.split(":")[1].trim().split(","), format, elineNumber, ssaISCompatible, (String) re.cache);
                                ((Hashtable) re.host).put(sTmp.name, sTmp);
                            }
                            elineNumber++;
                            line = Reader.readLine().trim();
                        }
                    } else if (tmp.trim().equalsIgnoreCase("[Events]")) {
                        //events----------------

                        String[] format;
                        String[] spl;
                        Caption sTmp;
                        int i;
                        elineNumber++;
                        tmp = Reader.readLine().trim();
                        // This notice is appended once for every [Events] section, whether or not
                        // other event types occur in it.
                        re.cache = (String) re.cache + "Only dialogue events are considered, all other events are ignored.\n\n";
                        if (!tmp.startsWith("Format:")) {
                            re.cache = (String) re.cache + "Format: (format definition) expected at line " + tmp + " for the events section" + "\n\n";
                            while (!tmp.startsWith("Format:")) {
                                elineNumber++;
                                tmp = Reader.readLine().trim();
                            }
                        }
                        format = tmp.split(":")[1].trim().split(",");
                        elineNumber++;
                        line = Reader.readLine().trim();
                        while (!line.startsWith("[")) {
                            if (line.startsWith("Dialogue:")) {
                                // split(":", 2) keeps later colons, as in the times; split(",",
                                // 10) gives at most ten fields, the last keeping every remaining
                                // comma, so commas in the Text column survive.
                                spl = line.split(":", 2)[1].trim().split(",", 10);
                                sTmp = parseCaption(spl, format, timer, re);

                                // captions with the same start time get the next free key
                                i = sTmp.start.value;
                                // Three captions all starting at 5000 end up under keys 5000, 5001
                                // and 5002, so none overwrites another and the TreeMap still
                                // orders them by start time.
                                while (((TreeMap) re.engine).containsKey(i)) {
                                    i++;
                                }
                                ((TreeMap) re.engine).put(i, sTmp);
                            }
                            elineNumber++;
                            line = Reader.readLine().trim();
                        }
                    } else if (tmp.trim().equalsIgnoreCase("[Fonts]") || tmp.trim().equalsIgnoreCase("[Graphics]")) {
                        //fonts------------
                        re.cache = (String) re.cache + "The section " + tmp.trim() + " is not supported for conversion, all information there will be lost.\n\n";
                        // Only the header line is consumed here; the section's own lines don't
                        // start with '[' and are skipped one by one by the outer loop.
                        line = Reader.readLine().trim();
                    } else {
                        //unrecognized?------------
                        re.cache = (String) re.cache + "Unrecognized section: " + tmp.trim() + " all information there is ignored.";
                        line = Reader.readLine().trim();
                    }
                } else {
                    line = Reader.readLine();
                    elineNumber++;
                }

            }
            // finish() is reached only when the outer loop itself reads end of file on a skipped
            // line.
            re.finish();
            return re;
        } catch (NullPointerException E) {

            // End of file inside a section lands here: a warning is appended and re is returned as
            // filled so far, without calling finish().
            re.cache = (String) re.cache + "unexpected end of file, maybe last caption is not complete.\n\n";
            return re;
        } finally {
            // Runs on every exit, including the interrupted null return and the end-of-file path.
            StreamUtils.closeSilently(stream);
        }
    }

    /**
     * Copies a PNG chunk by chunk, dropping any eXIf chunk and writing one built by writeExifChunk
     * from metadata and the old chunk's bytes before the first IDAT. Copying stops at IEND, so
     * bytes after it are not copied, and the CRCs of copied chunks are passed on without being
     * checked.
     */
    public static void writePngWithExif(UncheckedBufferedInputStream source, OutputStream outputStream,
                                        ArrayList metadata) throws IOException, PngFormatException {
        DataInputStream dis = new DataInputStream(source);
        DataOutputStream dos = new DataOutputStream(outputStream);
        byte[] signature = new byte[8];
        // 0. header signature
        // Read exactly 8 bytes from the beginning of the PNG file
        // (its signature) and check they have the correct values:
        // 0x89504e470d0a1a0a (in hex).
        try {
            dis.readFully(signature);
        } catch (EOFException e) {
            throw new PngFormatException("PNG signature not found", e);
        }

        if (!Arrays.equals(signature, PNG_SIGNATURE)) {
            throw new PngFormatException("PNG signature mismatch", null);
        }
        // The signature is written before any chunk is read, so a later PngFormatException leaves
        // a partial file in outputStream.
        dos.write(signature);
        byte[] existingExifBytes = null;
        boolean exifWritten = false;
        ByteBuffer2 iendChunkBuf = null;
        while (true) {
            // 1. Chunk length
            int length;

            try {
                // End of stream where a chunk length would start ends the loop normally; a file
                // without IEND then gets one built below.
                length = dis.readInt();
            } catch (EOFException e) {
                break;
            }
            // Lengths are read as signed ints, so values of 2^31 or more appear negative and are
            // refused.
            if (length < 0) {
                throw new PngFormatException("Invalid chunk length: " + length, null);
            }
            byte[] chunkType = new byte[4];
            String type;
            byte[] chunkData;
            int crc;
            try {
                dis.readFully(chunkType);
                type = new String(chunkType, CharsetConstants.ASCII);
                // A stream ending inside the type, data or CRC is reported as a format error
                // rather than a normal end.
                chunkData = readChunkData(dis, length);
                crc = dis.readInt();
            } catch (EOFException e) {
                throw new PngFormatException("Unexpected end of stream", e);
            }
            if ("eXIf".equals(type)) {
                // the old EXIF chunk is replaced by a newly written one
                existingExifBytes = chunkData;
                // Not writing this chunk is what drops every old eXIf chunk; if several occur, the
                // last one's bytes are used for the merge.
                continue;
            }
            // IEND is buffered rather than written so the EXIF fallback below can still go in
            // front of it.
            if ("IEND".equals(type)) {
                iendChunkBuf = new ByteBuffer2();
                DataOutputStream buffered = new DataOutputStream(iendChunkBuf);
                buffered.writeInt(length);
                buffered.write(chunkType);
                buffered.write(chunkData);
                buffered.writeInt(crc);
                break;
            }
            // Write EXIF chunk before the first IDAT chunk
            if ("IDAT".equals(type) && !exifWritten) {
                // writeExifChunk is tried at each IDAT until one call writes a chunk; with nothing
                // to write it returns false every time and no chunk appears.
                exifWritten = writeExifChunk(dos, metadata, existingExifBytes);
            }
            dos.writeInt(length);
            dos.write(chunkType);
            dos.write(chunkData);
            dos.writeInt(crc);
        }
        // If no EXIF chunk was written before an IDAT chunk, write it now.
        if (!exifWritten) {
            // Covers files with no IDAT, or where no chunk was written at any IDAT.
            writeExifChunk(dos, metadata, existingExifBytes);
        }
        // 9. IEND chunk.
        // Pass this chunk completely unmodified to output file.
        if (iendChunkBuf != null) {
            dos.write(iendChunkBuf.toByteArray());
        } else {
            // Fall back to constructing IEND chunk from scratch if necessary
            dos.writeInt(0); // length is 0
            // The rebuilt IEND has no data, so its CRC covers only the four type bytes.
            dos.write(IEND_CHUNK_TYPE);
            CRC32 crc = new CRC32();
            crc.update(IEND_CHUNK_TYPE);
            dos.writeInt((int) crc.getValue());
        }
    }

    /**
     * Reads exactly length bytes in pieces of at most 8 KB and throws EOFException if the stream
     * ends first. The initial capacity is capped at 8192, so a large declared length reserves
     * memory only as bytes actually arrive.
     */
    private static byte[] readChunkData(DataInputStream in, int length) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, 8192));
        byte[] buffer = new byte[8192];
        int remaining = length;
        while (remaining > 0) {
            int n = in.read(buffer, 0, Math.min(buffer.length, remaining));
            if (n < 0) {
                throw new EOFException();
            }
            out.write(buffer, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    /**
     * Folds value into a running hash, null counting as 0, with int arithmetic that wraps on
     * overflow; combineHash(17, null) is 629, and chaining calls gives an order-sensitive result.
     */
    public static int combineHash(int seed, Object value) {
        int hash = value != null ? value.hashCode() : 0;
        return seed * 37 + hash;
    }

    /**
     * Builds a style from one Style line's fields, matched by index to format. The name starts as
     * "default" plus the static counter, which every call advances, and is replaced only if a Name
     * column is read; when the field and column counts differ nothing is read and that placeholder
     * comes back.
     */
    public static SubtitleStyle parseStyle(String[] fields, String[] format, int elineNumber, boolean ssaISCompatible, String cache) {
        SubtitleStyle re = new SubtitleStyle("default" + SubtitleStyle.nextId);
        SubtitleStyle.nextId++;
        if (fields.length == format.length) {
            String F;
            String f;
            for (int i = 0; i < format.length; i++) {
                f = format[i].trim();
                if (f.equalsIgnoreCase("Name")) {
                    re.name = fields[i].trim();
                } else if (f.equalsIgnoreCase("Fontname")) {
                    re.fontName = fields[i].trim();
                } else if (f.equalsIgnoreCase("Fontsize")) {
                    re.fontSize = fields[i].trim();
                } else if (f.equalsIgnoreCase("PrimaryColour")) {
                    F = fields[i].trim();
                    // ASS colours (ssaISCompatible) carry an alpha byte, AABBGGRR, SSA colours
                    // don't; each is hex after "&H" or else decimal, and the pattern string tells
                    // SubtitleStyle.parseAssColor which form it is.
                    if (ssaISCompatible) {
                        if (F.startsWith("&H")) {
                            re.primaryColour = SubtitleStyle.parseAssColor("&HAABBGGRR", F);
                        } else {
                            re.primaryColour = SubtitleStyle.parseAssColor("decimalCodedAABBGGRR", F);
                        }
                    } else {
                        if (F.startsWith("&H")) {
                            re.primaryColour = SubtitleStyle.parseAssColor("&HBBGGRR", F);
                        } else {
                            re.primaryColour = SubtitleStyle.parseAssColor("decimalCodedBBGGRR", F);
                        }
                    }
                } else if (f.equalsIgnoreCase("BackColour")) {
                    F = fields[i].trim();
                    if (ssaISCompatible) {
                        if (F.startsWith("&H")) {
                            re.backColour = SubtitleStyle.parseAssColor("&HAABBGGRR", F);
                        } else {
                            re.backColour = SubtitleStyle.parseAssColor("decimalCodedAABBGGRR", F);
                        }
                    } else {
                        if (F.startsWith("&H")) {
                            re.backColour = SubtitleStyle.parseAssColor("&HBBGGRR", F);
                        } else {
                            re.backColour = SubtitleStyle.parseAssColor("decimalCodedBBGGRR", F);
                        }
                    }
                } else if (f.equalsIgnoreCase("Bold")) {
                    // Boolean.parseBoolean is true only for the text "true", ignoring case; any
                    // other text, numbers included, gives false.
                    re.bold = Boolean.parseBoolean(fields[i].trim());
                } else if (f.equalsIgnoreCase("Italic")) {
                    re.italic = Boolean.parseBoolean(fields[i].trim());
                } else if (f.equalsIgnoreCase("Underline")) {
                    re.underline = Boolean.parseBoolean(fields[i].trim());
                } else if (f.equalsIgnoreCase("Alignment")) {
                    // A non-numeric Alignment value throws NumberFormatException out of this
                    // method.
                    int j = Integer.parseInt(fields[i].trim());
                    // ASS numbers alignment like a numeric keypad: 1-3 bottom, 4-6 middle, 7-9
                    // top, each row left to right.
                    if (ssaISCompatible) {
                        switch (j) {
                            case 1:
                                re.alignment = "bottom-left";
                                break;
                            case 2:
                                re.alignment = "bottom-center";
                                break;
                            case 3:
                                re.alignment = "bottom-right";
                                break;
                            case 4:
                                re.alignment = "mid-left";
                                break;
                            case 5:
                                re.alignment = "mid-center";
                                break;
                            case 6:
                                re.alignment = "mid-right";
                                break;
                            case 7:
                                re.alignment = "top-left";
                                break;
                            case 8:
                                re.alignment = "top-center";
                                break;
                            case 9:
                                re.alignment = "top-right";
                                break;
                            default: {
                                cache += "undefined alignment for style at line " + elineNumber + "\n\n";
                                break;
                            }
                        }
                    } else {
                        // SSA uses 1-3 for bottom, 5-7 for top and 9-11 for middle; 4, 8 and any
                        // other value leave alignment unset.
                        switch (j) {
                            case 1:
                                re.alignment = "bottom-left";
                                break;
                            case 2:
                                re.alignment = "bottom-center";
                                break;
                            case 3:
                                re.alignment = "bottom-right";
                                break;
                            case 5:
                                re.alignment = "top-left";
                                break;
                            case 6:
                                re.alignment = "top-center";
                                break;
                            case 7:
                                re.alignment = "top-right";
                                break;
                            case 9:
                                re.alignment = "mid-left";
                                break;
                            case 10:
                                re.alignment = "mid-center";
                                break;
                            case 11:
                                re.alignment = "mid-right";
                                break;
                            default: {
                                cache += "undefined alignment for style at line " + elineNumber + "\n\n";
                                break;
                            }
                        }
                    }
                }
            }
        }
        return re;
    }

    /**
     * Converts hue in degrees and saturation and lightness in 0..1 to an opaque colour through
     * chroma c, offset m and second component x, choosing the channel order by 60-degree segment;
     * (120, 1, 0.5) gives c = 1, m = 0, x = 0 and segment 2, pure green.
     */
    public static int hslToColor(float[] hsl) {
        float h = hsl[0];
        float s = hsl[1];
        float l = hsl[2];
        float c = (1f - Math.abs(2 * l - 1f)) * s;
        float m = l - 0.5f * c;
        float x = c * (1f - Math.abs((h / 60f) % 2f - 1f));
        // The cast applies to h before the division, so 359.9 gives segment 5 and 360 gives 6,
        // handled like 5; segments outside 0..6 leave r, g and b at 0, i.e. black.
        int hueSegment = (int) h / 60;
        int r = 0, g = 0, b = 0;
        switch (hueSegment) {
            case 0:
                r = Math.round(255 * (c + m));
                g = Math.round(255 * (x + m));
                b = Math.round(255 * m);
                break;
            case 1:
                r = Math.round(255 * (x + m));
                g = Math.round(255 * (c + m));
                b = Math.round(255 * m);
                break;
            case 2:
                r = Math.round(255 * m);
                g = Math.round(255 * (c + m));
                b = Math.round(255 * (x + m));
                break;
            case 3:
                r = Math.round(255 * m);
                g = Math.round(255 * (x + m));
                b = Math.round(255 * (c + m));
                break;
            case 4:
                r = Math.round(255 * (x + m));
                g = Math.round(255 * m);
                b = Math.round(255 * (c + m));
                break;
            case 5:
            case 6:
                r = Math.round(255 * (c + m));
                g = Math.round(255 * m);
                b = Math.round(255 * (x + m));
                break;
        }
        // Rounding can leave a component just outside 0..255, so each is clamped before Color.rgb.
        return Color.rgb(r >= 0 ? Math.min(r, 255) : 0, g >= 0 ? Math.min(g, 255) : 0, b >= 0 ? Math.min(b, 255) : 0);
    }

    /**
     * Writes hue in degrees and saturation and lightness in 0..1 into hsl[0..2], so hsl needs at
     * least three entries; (255, 0, 0) gives (0, 1, 0.5) and (0, 0, 255) gives (240, 1, 0.5).
     */
    public static void rgbToHsl(int r, int g, int b, float[] hsl) {
        float rF = r / 255f;
        float gF = g / 255f;
        float bF = b / 255f;
        float maxComponent = Math.max(rF, Math.max(gF, bF));
        float minComponent = Math.min(rF, Math.min(gF, bF));
        float c = maxComponent - minComponent;
        float l = (maxComponent + minComponent) / 2f;
        float s = 0;
        float oh = 0;
        // Grey has no chroma, so hue and saturation stay 0 and the division by c is avoided.
        if (maxComponent != minComponent) {
            if (maxComponent == rF) {
                // With red largest and blue above green this is negative and % keeps the sign; the
                // wrap below corrects it, e.g. (255, 0, 51) gives -0.2 * 60 = -12, then 348.
                oh = ((gF - bF) / c) % 6f;
            } else if (maxComponent == gF) {
                oh = (bF - rF) / c + 2f;
            } else {
                oh = (rF - gF) / c + 4f;
            }
            // For a non-grey colour 1 - |2l - 1| is above 0, because l reaches 0 or 1 only when
            // max equals min.
            s = c / (1 - Math.abs(2f * l - 1f));
        }
        float h = (oh * 60f) % 360f;
        if (h < 0) h += 360f;
        hsl[0] = h >= 0 ? Math.min(h, 360f) : 0f;
        hsl[1] = s >= 0 ? Math.min(s, 1f) : 0f;
        hsl[2] = l >= 0 ? Math.min(l, 1f) : 0f;
    }

    public static int makeTransparent(int color, int alpha) { return applyAlpha(color, alpha); }

    /**
     * The color shown at the given percentage of opacity over what lies below (its own alpha is
     * replaced): 50 gives half-transparent, 100 opaque. Highlights and tints are drawn this way
     * so the page shows through.
     */
    public static int adjustBrightness(int color, int percent) {
        // 50 gives 50 * 255 / 100 = 127 (0x7F); values below 0 or above 100 are clamped first, so
        // withAlpha never sees an invalid alpha.
        return withAlpha(color, Math.max(0, Math.min(100, percent)) * 255 / 100);
    }

    /** Same as {@link #adjustBrightness(int, int)}. */
    public static int lighten(int color, int percent) { return adjustBrightness(color, percent); }

    /**
     * Sets the alpha byte only for 0..254; 255 and out-of-range values return color unchanged with
     * its old alpha. applyAlpha(0xFF112233, 128) is 0x80112233, while applyAlpha(0x80112233, 255)
     * stays 0x80112233.
     */
    public static int applyAlpha(int color, int alpha) {
        if (alpha < 255 && alpha >= 0) {
            color = Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
        }
        return color;
    }

    /**
     * Runs the UPnP ContentDirectory Browse action for the direct children of objectID and turns
     * each DIDL container or item into a MediaItem; with includeChildren, containers whose
     * childCount is above 0 are browsed recursively and their entries appended after them. A null
     * objectID, a missing service or action, or a failed call gives an empty list.
     */
    public static ArrayList browseContentDirectory(DeviceInfo currentDevice, String objectID, boolean includeChildren) {
        ArrayList entryItemsList = new ArrayList();
        XmlContainer entryItem;
        if (objectID == null) {
            return entryItemsList;
        } else {
            Thread currentThread = Thread.currentThread();
            XmlNode deviceResult = null;

            if (currentDevice != null) {
                UpnpService deviceContentDirectory = currentDevice.getService("urn:schemas-upnp-org:service:ContentDirectory:1");
                if (deviceContentDirectory != null) {
                    UpnpAction deviceContentDirectoryBrowse = deviceContentDirectory.findAction("Browse");
                    if (deviceContentDirectoryBrowse != null) {
                        deviceContentDirectoryBrowse.setArgumentValue("ObjectID", objectID);
                        deviceContentDirectoryBrowse.setArgumentValue("BrowseFlag", "BrowseDirectChildren");
                        // RequestedCount 0 asks for all matches in one response; the retry below
                        // covers servers that then return nothing.
                        deviceContentDirectoryBrowse.setArgumentInt(0, "StartingIndex");
                        deviceContentDirectoryBrowse.setArgumentInt(0, "RequestedCount");
                        deviceContentDirectoryBrowse.setArgumentValue("Filter", "*");
                        deviceContentDirectoryBrowse.setArgumentValue("SortCriteria", "");
                        if (!deviceContentDirectoryBrowse.invoke()) {
                            // On failure the error is read from the action and the list stays
                            // empty.
                            deviceContentDirectoryBrowse.readError();
                        } else {
                            int numberOfItemsReturned = deviceContentDirectoryBrowse.getArgumentInt("NumberReturned");
                            int totalMatchingEntries = deviceContentDirectoryBrowse.getArgumentInt("TotalMatches");
                            // nothing returned: ask again with an explicit count
                            if (numberOfItemsReturned == 0) {
                                // The retry asks for TotalMatches entries, or 9999 when the server
                                // reported none; a failed retry returns the empty list at once.
                                if (totalMatchingEntries > 0) {
                                    deviceContentDirectoryBrowse.setArgumentInt(totalMatchingEntries, "RequestedCount");  // set the amount to total number of matching entries
                                } else {
                                    deviceContentDirectoryBrowse.setArgumentInt(9999, "RequestedCount");
                                }
                                if (!deviceContentDirectoryBrowse.invoke()) {
                                    return entryItemsList;
                                }
                            }
                            // Result carries the DIDL-Lite XML as text, parsed into an XmlNode
                            // tree whose children are the entries; a parse error is logged and
                            // leaves the list empty.
                            ArgumentHolder resultArgument = deviceContentDirectoryBrowse.findArgument("Result");
                            if (resultArgument != null) {
                                String resultArgumentIDValue = resultArgument.getValue().text;
                                if (resultArgumentIDValue != null) {
                                    try {
                                        ExifWebpUtils.getSharedInstance();
                                        deviceResult = XmlParser.parseString(resultArgumentIDValue);
                                    } catch (LibException k) {
                                        ConsoleLogger.logException(k);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            if (deviceResult != null) {
                int size = deviceResult.children.size();
                // Stops early, keeping what was collected, when the thread is interrupted.
                for (int I = 0; I < size && !currentThread.isInterrupted(); I++) {
                    XmlNode tmpElement = deviceResult.getChild(I);
                    {
                        entryItem = null;

                        // Only elements named container or item are used; any other name, or none,
                        // is skipped.
                        if (tmpElement.name == null ? false : tmpElement.name.equals("container")) {
                            entryItem = new DidlContainer();
                        } else if (tmpElement.name == null ? false : tmpElement.name.equals("item")) {
                            entryItem = new DidlItem();
                        }

                        if (entryItem != null) {
                            entryItem.merge(tmpElement);
                            MediaItem tmpPlaylistItem = null;

                            if (entryItem instanceof DidlContainer) {
                                DidlContainer container = (DidlContainer) entryItem;
                                {
                                    tmpPlaylistItem = new MediaItem();
                                    String stringValue;

                                    stringValue = container.getAttribute("id");
                                    // Missing values become "" so that upnpClass can be tested
                                    // with startsWith below without a null check.
                                    tmpPlaylistItem.id = stringValue == null ? "" : stringValue;
                                    stringValue = (container.getValue("dc:title"));
                                    tmpPlaylistItem.title = stringValue == null ? "" : stringValue;


                                    stringValue = (container.getValue("upnp:class"));
                                    tmpPlaylistItem.upnpClass = stringValue == null ? "" : stringValue;


                                }
                            } else if (entryItem instanceof DidlItem) {
                                DidlItem item = (DidlItem) entryItem;
                                DlnaResourceHandler resource, thumbnailResource;
                                NodeList2 resources = item.resources;
                                int c, i;
                                {
                                    MediaDetails resourceDetails;

                                    tmpPlaylistItem = new MediaItem();

                                    String stringValue;

                                    stringValue = item.getAttribute("id");
                                    tmpPlaylistItem.id = stringValue == null ? "" : stringValue;
                                    stringValue = (item.getValue("dc:title"));
                                    tmpPlaylistItem.title = (stringValue == null ? "" : stringValue);

                                    stringValue = (item.getValue("upnp:class"));
                                    tmpPlaylistItem.upnpClass = (stringValue == null ? "" : stringValue);

                                    tmpPlaylistItem.date = (item.getDate());

                                    stringValue = item.getValue("upnp:album");
                                    tmpPlaylistItem.album = (stringValue == null ? "" : stringValue);
                                    stringValue = item.getValue("upnp:albumArtURI");
                                    tmpPlaylistItem.albumArtUri = (stringValue == null ? "" : stringValue);
                                    stringValue = item.getValue("upnp:artist");
                                    tmpPlaylistItem.artist = (stringValue == null ? "" : stringValue);
                                    stringValue = item.getValue("upnp:genre");
                                    tmpPlaylistItem.genre = (stringValue == null ? "" : stringValue);

                                    stringValue = item.getValue("upnp:storageUsed");
                                    try {
                                        Long.parseLong(stringValue);
                                    } catch (Exception e) {
                                    }

                                    // first resource that is not a thumbnail
                                    resource = null;
                                    // The main resource is the first one that isn't a thumbnail;
                                    // its URL, duration, size and resolution go into details.
                                    c = resources.size();
                                    for (i = 0; i < c; i++) {
                                        DlnaResourceHandler candidate = (DlnaResourceHandler) resources.get(i);
                                        if (!candidate.isThumbnail()) {
                                            resource = candidate;
                                            break;
                                        }
                                    }
                                    resourceDetails = tmpPlaylistItem.details;
                                    if (resource != null) {
                                        stringValue = resource.value;
                                        resourceDetails.url = (stringValue == null ? "" : stringValue);
                                        resource.getAttribute("protocolInfo");
                                        // We find/save the duration
                                        String durationString = resource.getAttribute("duration");
                                        int durationInt = 0;
                                        if (!(durationString == null || durationString.length() == 0)) {
                                            try {
                                                // Duration H:MM:SS with an optional fraction is
                                                // converted to seconds, truncated, then to
                                                // milliseconds: "0:03:25.500" gives 205.5, then
                                                // 205000; text with fewer than three parts fails and
                                                // gives 0.
                                                String[] durationValues = durationString.split(":");
                                                double tReal = (Double.valueOf(durationValues[0]) * 60.0 + Double.valueOf(durationValues[1])) * 60.0 + Double.valueOf(durationValues[2]);
                                                durationInt = ((int) tReal) * 1000;
                                            } catch (Exception e) {
                                                durationInt = 0;
                                            }
                                        }

                                        resourceDetails.durationMs = durationInt;
                                        // We find and save the size of the resource
                                        String sizeString = resource.getAttribute("size");
                                        long mediaSize = 0;
                                        // A size that doesn't parse is logged and left at 0.
                                        if (!(sizeString == null || sizeString.length() < 1)) {
                                            try {
                                                mediaSize = Long.parseLong(sizeString);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                Log.e("", "sizeString = " + sizeString);
                                            }
                                        }
                                        resourceDetails.size = (mediaSize);
                                        // resolution
                                        String resolutionString = resource.getAttribute("resolution");
                                        if (!(StringUtils2.isNullOrEmpty(resolutionString))) {
                                            // '*' and a lower-case 'x' both become the
                                            // multiplication sign and spaces are removed, so "1920
                                            // x 1080" gives "1920×1080".
                                            resolutionString = resolutionString.replace("*", "\u00d7");
                                            resolutionString = resolutionString.replace("x", "\u00d7");
                                            resolutionString = resolutionString.replace(" ", ""); // remove all the spaces in the string
                                        }

                                        resourceDetails.resolution = (resolutionString);
                                    }
                                    // first thumbnail resource
                                    thumbnailResource = null;
                                    // The thumbnail is the first resource that is one; without
                                    // any, thumbnailUrl is not set here.
                                    c = resources.size();
                                    for (i = 0; i < c; i++) {
                                        DlnaResourceHandler candidate = (DlnaResourceHandler) resources.get(i);
                                        if (candidate.isThumbnail()) {
                                            thumbnailResource = candidate;
                                            break;
                                        }
                                    }

                                    if (thumbnailResource != null) {
                                        stringValue = thumbnailResource.value;
                                        resourceDetails.thumbnailUrl = (stringValue == null ? "" : stringValue);
                                    }
                                }
                            } else {
                                tmpPlaylistItem = null;
                            }
                            if (tmpPlaylistItem != null) {
                                // Containers without a title are left out of the list, though they
                                // are still browsed below when includeChildren is set.
                                if (tmpPlaylistItem.upnpClass.startsWith("object.container") && StringUtils2.isNullOrEmpty(tmpPlaylistItem.title)) {
                                    // don't accept
                                } else {
                                    entryItemsList.add(tmpPlaylistItem);
                                }
                            }
                            // parentID is set on the DIDL element, not on the MediaItem added to
                            // the list.
                            entryItem.setAttribute("parentID", objectID);
                            if (includeChildren && entryItem instanceof DidlContainer) {
                                DidlContainer container = (DidlContainer) entryItem;
                                String str = container.getAttribute("childCount");
                                int numMedia = 0;
                                try {
                                    // A missing or non-numeric childCount counts as 0, so that
                                    // container is not descended into.
                                    numMedia = Integer.parseInt(str);
                                } catch (Exception e) {
                                }
                                if (numMedia > 0) {
                                    entryItemsList.addAll(browseContentDirectory(currentDevice, container.getAttribute("id"), true));
                                }
                            }
                        }
                    }
                }
            }
            return entryItemsList;
        }
    }

    /**
     * Lower-case digits indexed by a nibble value; hexDump looks up both halves of each byte here.
     */
    public static final char HEX_DIGITS[] = {
            '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f',
    };

    /**
     * Dumps raw binary data to a string in hexadecimal.
     *
     * @param data   Byte array containing data to binhex
     * @param len    Number of bytes to binhex
     * @param cols   Number of bytes per line (0 puts all bytes on one line)
     * @param spaces Put spaces between bytes
     * @param ascii  Add an ASCII representation of binary data in a 'columnar' format
     * @return String containing the hexadecimal representation of the binary data
     */

    public static String hexDump(byte[] data, int len, int cols, boolean spaces, boolean ascii) {
        StringBuffer buf = new StringBuffer();
        StringBuffer bufascii = new StringBuffer();
        int count = len;
        int i, n, idx;
        int c;

        // cols 0 puts all len bytes on one line.
        if (cols == 0) {
            cols = count;
        }
        // n full rows of cols bytes are printed first, and count is left holding the bytes of the
        // last, partial row; with len 5, cols 4 and spaces on this gives "41 42 43 44 " then "45
        // ".
        n = count / cols;
        for (i = 0; i < n; i++) {
            for (c = 0; c < cols; c++) {
                idx = i * cols + c;
                buf.append(HEX_DIGITS[(data[idx] & 0xff) >>> 4]);
                buf.append(HEX_DIGITS[data[idx] & 0xf]);
                if (ascii) {
                    int tmp = data[idx] & 0xff;
                    // Bytes outside printable ASCII 0x20..0x7E are shown as '.' in the ASCII
                    // column.
                    if ((tmp < 0x20) || (tmp > 0x7e)) {
                        bufascii.append(".");
                    } else {
                        bufascii.append((char) tmp);
                    }
                }
                if (spaces) {
                    buf.append(" ");
                }
                count--;
            }
            if (ascii) {
                buf.append(" [ ");
                buf.append(bufascii.toString());
                buf.append(" ]");
                bufascii.setLength(0);
            }
            // Rows are separated by newlines only when len is larger than one row.
            if (cols < len) {
                buf.append("\n");
            }
        }
        for (i = 0; i < count; i++) {
            // len - count + i indexes the leftover bytes that follow the full rows.
            c = data[len - count + i] & 0xff;
            buf.append(HEX_DIGITS[(c & 0xff) >>> 4]);
            buf.append(HEX_DIGITS[c & 0xf]);
            if (ascii) {
                if ((c < 0x20) || (c > 0x7e)) {
                    bufascii.append(".");
                } else {
                    bufascii.append((char) c);
                }
            }
            if (spaces) {
                buf.append(" ");
            }
        }
        //spacing for ascii
        if (ascii) {
            // Pads the last row with blank cells, two or three characters each to match the hex
            // and optional space, and blank ASCII columns so its bracket lines up with the full
            // rows; len 5 with cols 4 pads three cells.
            i = len % cols;
            if (i > 0) {
                i = cols - i;
            }
            for (c = 0; c < i; c++) {
                buf.append("  ");
                if (spaces) {
                    buf.append(" ");
                }
                bufascii.append(" ");
            }
            buf.append(" [ ");
            buf.append(bufascii.toString());
            buf.append(" ]");
            bufascii.setLength(0);
        }
        return buf.toString();
    }

    /**
     * Returns the WCAG contrast ratio (L1 + 0.05) / (L2 + 0.05), lighter over darker, from 1 for
     * equal luminance up to 21 for black on white (1.05 / 0.05). A translucent background is
     * refused with a logged error and 0.
     */
    public static double contrastRatio(int foregroundColor, int backgroundColor) {
        if (Color.alpha(backgroundColor) != 255) {
            ErrorLog.logError(IntFormatter.formatColorWithPrefix(backgroundColor, new StringBuilder("background can not be translucent: #")));
            return 0;
        }
        if (Color.alpha(foregroundColor) < 255) {
            // composite the translucent foreground over the background
            int bgAlpha = Color.alpha(backgroundColor);
            int fgAlpha = Color.alpha(foregroundColor);
            int a = 0xFF - (((0xFF - fgAlpha) * (0xFF - bgAlpha)) / 0xFF);
            foregroundColor = Color.argb(a,
                    compositeComponent(Color.red(foregroundColor), fgAlpha, Color.red(backgroundColor), bgAlpha, a),
                    compositeComponent(Color.green(foregroundColor), fgAlpha, Color.green(backgroundColor), bgAlpha, a),
                    compositeComponent(Color.blue(foregroundColor), fgAlpha, Color.blue(backgroundColor), bgAlpha, a));
        }
        double luminance1 = relativeLuminance(foregroundColor) + 0.05;
        double luminance2 = relativeLuminance(backgroundColor) + 0.05;
        return Math.max(luminance1, luminance2) / Math.min(luminance1, luminance2);
    }

    /**
     * Source-over blend of one channel with both alphas, normalised by the result alpha a; a = 0
     * returns 0 instead of dividing by zero.
     */
    public static int compositeComponent(int fgC, int fgA, int bgC, int bgA, int a) {
        if (a == 0) return 0;
        return ((0xFF * fgC * fgA) + (bgC * bgA * (0xFF - fgA))) / (a * 0xFF);
    }

    /**
     * Calculates the relative luminance of an sRGB color.
     *
     * @return the luminance of the color.
     */
    public static double relativeLuminance(int color) {
        // Each channel is linearised from sRGB: below 0.03928 it is divided by 12.92, otherwise
        // ((c + 0.055) / 1.055) is raised to 2.4; the weights then give 0 for black and 1 for
        // white, and alpha is ignored.
        double r = Color.red(color) / 255.0;
        r = r < 0.03928 ? r / 12.92 : Math.pow((r + 0.055) / 1.055, 2.4);
        double g = Color.green(color) / 255.0;
        g = g < 0.03928 ? g / 12.92 : Math.pow((g + 0.055) / 1.055, 2.4);
        double b = Color.blue(color) / 255.0;
        b = b < 0.03928 ? b / 12.92 : Math.pow((b + 0.055) / 1.055, 2.4);
        return (0.2126 * r + 0.7152 * g + 0.0722 * b);
    }

    /**
     * Finds the smallest foreground alpha that still reaches ratio against the opaque background;
     * returns 0 with a logged error for a translucent background and -1 when even the opaque
     * foreground falls short.
     */
    public static int findAlphaForContrast(float ratio, int foregroundColor, int backgroundColor) {
        if (Color.alpha(backgroundColor) != 255) {
            ErrorLog.logError(IntFormatter.formatColorWithPrefix(backgroundColor, new StringBuilder("background can not be translucent: #")));
            return 0;
        }
        foregroundColor = withAlpha(foregroundColor, 255);

        double lastRatio = contrastRatio(foregroundColor, backgroundColor);
        if (lastRatio < ratio) {
            return -1;
        }

        // binary search for the lowest alpha that still reaches the ratio
        final int TOLERANCE = 10;
        // Invariant: lastUpper always reaches the ratio (255 was just checked) and lastLower is
        // taken not to; each step halves the gap, so it closes to 1 after 8 steps, within the 11
        // allowed, and the first alpha tested is 127.
        int lastLower = 0;
        int lastUpper = 255;
        for (int i = 0; i <= TOLERANCE && ((lastUpper - lastLower) > 1); i++) {
            int currentAlpha = (lastLower + lastUpper) / 2;
            lastRatio = contrastRatio(withAlpha(foregroundColor, currentAlpha), backgroundColor);
            if (lastRatio < ratio) {
                lastLower = currentAlpha;
            } else {
                lastUpper = currentAlpha;
            }
        }

        return lastUpper;
    }

    /**
     * Replaces the top byte, e.g. withAlpha(0xFF336699, 0x40) is 0x40336699; an alpha outside
     * 0..255 logs an error and returns 0, transparent black.
     */
    public static int withAlpha(int color, int alpha) {
        if (alpha >= 0 && alpha <= 255) {
            return (color & 0x00FFFFFF) | (alpha << 24);
        }
        ErrorLog.logError("alpha must be between 0 and 255.");
        return 0;
    }


    @Override
    public String toString() {
        String result = null;
        // kind 7 prints the value as lower-case hex with no prefix, e.g. 255 as "ff"; every other
        // kind falls back to Object.toString.
        switch (kind) {
            case 7:
                result = toBigInteger().toString(16);
                break;
            default:
                result = super.toString();
                break;
        }
        return result;
    }


    public static String formatColor(int value, boolean caps, boolean includeAlpha) { return toHexString(value, caps, includeAlpha); }

    /**
     * caps only adds a leading '#'; %X always gives upper-case digits. Without alpha the top byte
     * is masked off so exactly six digits appear: 0x12ABCDEF with caps and no alpha gives
     * "#ABCDEF".
     */
    public static String toHexString(int value, boolean caps, boolean includeAlpha) {
        String format = includeAlpha ? "%08X" : "%06X";
        if (caps) {
            format = "#" + format;
        }
        if (!includeAlpha) {
            value &= 0xFFFFFF;
        }
        return String.format(format, value);
    }

    /**
     * Filters the provided list by a specific type and returns a new list of wrapped objects.
     * Each object in the returned list is wrapped in a StringBytesSetter.
     *
     * @param list The list to filter.
     * @param type The RecordType to filter by.
     * @return A new list of StringBytesSetter objects of the requested type.
     */
    public static ArrayList wrapFiltered(java.util.List list, RecordType type) {
        // The filtered list keeps the input order, and the wrappers are added in that same order.
        ArrayList<ByteSource> filtered = filterByType(list, type);
        ArrayList wrapped = new ArrayList(filtered.size());
        for (ByteSource item : filtered) {
            wrapped.add(new StringBytesSetter(item));
        }
        return wrapped;
    }

    /**
     * Decodes a DXT3 compressed image.
     *
     * @param width  the image width in pixels.
     * @param height the image height in pixels.
     * @param offset the offset in data where the image data begins.
     * @param data   the texture data to decode.
     * @return the pixels array of the decoded image.
     */
    public static int[] decodeDxt3(int width, int height, int offset, byte[] data) {
        // Each 16-byte block holds 8 bytes of explicit alpha, 4 bits per pixel, followed by the
        // same colour part as DXT1: two RGB565 endpoints and four index bytes.
        int blocksWide = (width + 3) / 4;
        int blocksHigh = (height + 3) / 4;
        int[] pixels = new int[width * height];
        int[] etcBuffer = new int[16];

        // loop
        for (int y = 0; y < blocksHigh; y++) {
            for (int x = 0; x < blocksWide; x++) {

                // fill the alpha value for each pixel
                for (int j = 0; j < 4; j++) {
                    // Two bytes per row of four pixels; the high nibble of each byte goes to the
                    // left pixel of its pair, and *17 widens 0..15 to 0..255, e.g. 0xA to 170.
                    int data1 = data[offset++];
                    int data2 = data[offset++];
                    etcBuffer[j * 4] = ((data1 & 0xF0) >> 4) * 17;
                    etcBuffer[j * 4 + 1] = (data1 & 0x0F) * 17;
                    etcBuffer[j * 4 + 2] = ((data2 & 0xF0) >> 4) * 17;
                    etcBuffer[j * 4 + 3] = (data2 & 0x0F) * 17;
                }
                // get two colors
                int c1 = (data[offset++] & 0xff) | ((data[offset++] & 0xff) << 8);
                int c2 = (data[offset++] & 0xff) | ((data[offset++] & 0xff) << 8);
                // fill the color value for each pixel
                for (int j = 0; j < 4 && y * 4 + j < height; j++) {
                    int x0 = data[offset++];
                    int x1 = (x0 & 0x0c) >> 2;
                    int x2 = (x0 & 0x30) >> 4;
                    int x3 = (x0 & 0xc0) >> 6;
                    x0 = x0 & 0x03;
                    int color = (y * 4 * width + x * 4) + j * width;
                    // Each pixel gets its own alpha from etcBuffer, in the same row and column
                    // order as its colour index.
                    pixels[color] = decodeEtc(c1, c2, etcBuffer[j * 4], x0);
                    // the last block of a row may be cut by the image width
                    if (x * 4 + 1 < width) {
                        pixels[color + 1] = decodeEtc(c1, c2, etcBuffer[j * 4 + 1], x1);
                        if (x * 4 + 2 < width) {
                            pixels[color + 2] = decodeEtc(c1, c2, etcBuffer[j * 4 + 2], x2);
                            if (x * 4 + 3 < width) {
                                pixels[color + 3] = decodeEtc(c1, c2, etcBuffer[j * 4 + 3], x3);
                            }
                        }
                    }
                }
            }
        }
        return pixels;
    }

    public static int[] decodeDxt5(int width, int height, int offset, byte[] data) {
        // Each 16-byte block starts with two 8-bit alpha endpoints and 48 bits of 3-bit alpha
        // codes, read as two 24-bit little-endian groups of eight codes, followed by the
        // DXT1-style colour part.
        int blocksWide = (width + 3) / 4;
        int blocksHigh = (height + 3) / 4;
        int[] pixels = new int[width * height];
        // loop
        for (int y = 0; y < blocksHigh; y++) {
            for (int x = 0; x < blocksWide; x++) {
                // get two alpha values
                int a1 = data[offset++] & 0xff;
                int[] a0 = new int[16];
                int a2 = data[offset++] & 0xff;
                int a3 = (data[offset++] & 0xff) | ((data[offset++] & 0xff) << 8) | ((data[offset++] & 0xff) << 16);
                int a4 = (data[offset++] & 0xff) | ((data[offset++] & 0xff) << 8) | ((data[offset++] & 0xff) << 16);
                // Codes are taken three bits at a time from the lowest bits up; a0[k] is the code
                // of pixel k of the block in row-major order, so row j uses a0[j*4] to a0[j*4 +
                // 3].
                a0[0] = (a3 & 0x00000007);
                a0[1] = (a3 & 0x00000038) >> 3;
                a0[2] = (a3 & 0x000001C0) >> 6;
                a0[3] = (a3 & 0x00000E00) >> 9;
                a0[4] = (a3 & 0x00007000) >> 12;
                a0[5] = (a3 & 0x00038000) >> 15;
                a0[6] = (a3 & 0x001C0000) >> 18;
                a0[7] = (a3 & 0x00E00000) >> 21;

                a0[8] = (a4 & 0x00000007);
                a0[9] = (a4 & 0x00000038) >> 3;
                a0[10] = (a4 & 0x000001C0) >> 6;
                a0[11] = (a4 & 0x00000E00) >> 9;
                a0[12] = (a4 & 0x00007000) >> 12;
                a0[13] = (a4 & 0x00038000) >> 15;
                a0[14] = (a4 & 0x001C0000) >> 18;
                a0[15] = (a4 & 0x00E00000) >> 21;

                // get two colors
                int c1 = (data[offset++] & 0xff) | ((data[offset++] & 0xff) << 8);
                int c2 = (data[offset++] & 0xff) | ((data[offset++] & 0xff) << 8);
                // fill the color value for each pixel
                for (int j = 0; j < 4 && y * 4 + j < height; j++) {
                    int x0 = data[offset++];
                    int x1 = (x0 & 0x0c) >> 2;
                    int x2 = (x0 & 0x30) >> 4;
                    int x3 = (x0 & 0xc0) >> 6;
                    x0 = x0 & 0x03;
                    int color = (y * 4 * width + x * 4) + j * width;
                    // blendGray turns each pixel's code into an alpha between the two endpoints,
                    // which decodeEtc puts in the top byte.
                    pixels[color] = decodeEtc(c1, c2, blendGray(a1, a2, a0[j * 4]), x0);
                    // the last block of a row may be cut by the image width
                    if (x * 4 + 1 < width) {
                        pixels[color + 1] = decodeEtc(c1, c2, blendGray(a1, a2, a0[j * 4 + 1]), x1);
                        if (x * 4 + 2 < width) {
                            pixels[color + 2] = decodeEtc(c1, c2, blendGray(a1, a2, a0[j * 4 + 2]), x2);
                            if (x * 4 + 3 < width) {
                                pixels[color + 3] = decodeEtc(c1, c2, blendGray(a1, a2, a0[j * 4 + 3]), x3);
                            }
                        }
                    }
                }
            }
        }
        return pixels;
    }

    /**
     * Accepts only 0 to Integer.MAX_VALUE; anything else, such as -1 or 0x80000000L, throws
     * ArithmeticException, so the returned int is never negative.
     */
    public static int toUnsignedInt(long arg)
    {
        if (arg < 0 || arg > 0x7fffffff)
        {
            throw new ArithmeticException("unsigned integer overflow");
        }
        return (int)arg;
    }

    public static boolean safeEquals(Object a, Object b)
    {
        // Both branches give the same answer: true when both are null or the same object,
        // otherwise a.equals(b); FeatureFlags only decides whether Objects.equals is the one
        // called.
        if (FeatureFlags.hasObjectsApi())
        {
            return Objects.equals(a, b);
        }
        else
        {
            return a == b || (a != null && a.equals(b));
        }
    }

    /**
     * Returns the first index of an entry with the given content type,
     * or {@code -1} if there is none.
     *
     * @param ID The ID to find.
     * @param p  The list to iterate over.
     * @return the first index or {@code -1}.
     */
    public static int indexOfId(int ID, ArrayList p) {
        // Each element is cast to EncodedContent, so a list holding anything else throws
        // ClassCastException; the first match wins.
        for (int i = 0; i < p.size(); i++) {
            EncodedContent c = (EncodedContent) p.get(i);
            if (c.contentType == ID) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Keeps, in order, the entries whose type code maps through RecordType.fromCode to recordType;
     * the unchecked cast makes an element that is not a ByteSource throw ClassCastException.
     */
    public static ArrayList filterByType(java.util.List pieceListIn, RecordType recordType) {
        ArrayList subList = new ArrayList();
        for (ByteSource p : (java.util.List<ByteSource>) pieceListIn) {
            RecordType pt = RecordType.fromCode(p.type);
            if (pt == recordType)
                subList.add(p);
        }
        return subList;
    }

    /**
     * Interpolates between two DXT5 alpha endpoints by a 3-bit code.
     */
    public static int blendGray(int black, int white, int option) {
        // First endpoint larger: codes 2-7 interpolate in sevenths, e.g. black 200, white 60 and
        // code 2 give (1200 + 60) / 7 = 180.
        if (black > white) {
            switch (option) {
                case 0:
                    return black;
                case 1:
                    return white;
                case 2:
                    return (6 * black + white) / 7;
                case 3:
                    return (5 * black + 2 * white) / 7;
                case 4:
                    return (4 * black + 3 * white) / 7;
                case 5:
                    return (3 * black + 4 * white) / 7;
                case 6:
                    return (2 * black + 5 * white) / 7;
                case 7:
                    return (black + 6 * white) / 7;
            }
        } else {
            // Otherwise codes 2-5 interpolate in fifths and codes 6 and 7 are fixed at 0 and 255,
            // e.g. black 60, white 200 and code 2 give (240 + 200) / 5 = 88.
            switch (option) {
                case 0:
                    return black;
                case 1:
                    return white;
                case 2:
                    return (4 * black + white) / 5;
                case 3:
                    return (3 * black + 2 * white) / 5;
                case 4:
                    return (2 * black + 3 * white) / 5;
                case 5:
                    return (black + 4 * white) / 5;
                case 6:
                    return 0;
                case 7:
                    return 0xff;
            }
        }
        // Reached only for a code outside 0..7.
        return 0;
    }

    /**
     * Maps a 2-bit index to a colour from two RGB565 endpoints with the given alpha; comparing c1
     * and c2 as numbers, which for the 0..65535 values built by the decoders is unsigned order,
     * selects four-colour or three-colour mode.
     */
    public static int decodeEtc(int c1, int c2, int a, int x1) {
        switch (x1) {
            case 0:
                return decodeEtcFlat(c1, a);
            case 1:
                return decodeEtcFlat(c2, a);
            case 2: {
                // mix of c1 and c2
                if (c1 > c2) {
                    // Four-colour mode: two thirds c1 and one third c2; c1 = 0xF800 (red), c2 =
                    // 0x001F (blue) and a = 255 give 0xFFAA0055.
                    return averageColor(c1, c2, a);
                }
                // Three-colour mode: the plain midpoint of each expanded channel.
                int r = (EXPAND_5_TO_8[(c1 & 0xf800) >> 11] + EXPAND_5_TO_8[(c2 & 0xf800) >> 11]) / 2;
                int g = (EXPAND_6_TO_8[(c1 & 0x07e0) >> 5] + EXPAND_6_TO_8[(c2 & 0x07e0) >> 5]) / 2;
                int b = (EXPAND_5_TO_8[(c1 & 0x001f)] + EXPAND_5_TO_8[(c2 & 0x001f)]) / 2;
                return (a << 24) | (r << 16) | (g << 8) | b;
            }
            case 3: {
                // transparent color
                if (c1 <= c2) {
                    // In three-colour mode index 3 is fully transparent black whatever a is.
                    return 0x00000000;
                }
                // Four-colour mode: the arguments are swapped so the result is two thirds c2 and
                // one third c1.
                return averageColor(c2, c1, a);
            }
        }
        // Reached only for an index outside 0..3.
        return 0;
    }

    /**
     * Expands an RGB565 value to 8 bits per channel through the EXPAND tables and puts aValue on
     * top; 0x07E0 with 255 gives 0xFF00FF00.
     */
    public static int decodeEtcFlat(int c1, int aValue) {
        int r = EXPAND_5_TO_8[(c1 & 0xf800) >> 11];
        int g = EXPAND_6_TO_8[(c1 & 0x07e0) >> 5];
        int b = EXPAND_5_TO_8[(c1 & 0x001f)];
        return (aValue << 24) | (r << 16) | (g << 8) | b;
    }

    /**
     * The first argument counts twice: each channel is (2 * min + max) / 3 after expansion,
     * truncated.
     */
    public static int averageColor(int min, int max, int alpha) {
        int red = (2 * EXPAND_5_TO_8[(min & 0xf800) >> 11] + EXPAND_5_TO_8[(max & 0xf800) >> 11]) / 3;
        int green = (2 * EXPAND_6_TO_8[(min & 0x07e0) >> 5] + EXPAND_6_TO_8[(max & 0x07e0) >> 5]) / 3;
        int blue = (2 * EXPAND_5_TO_8[min & 0x001f] + EXPAND_5_TO_8[max & 0x001f]) / 3;
        return (alpha << 24) | (red << 16) | (green << 8) | blue;
    }

    /**
     * The element's value; every concrete member below derives its result from it or from the
     * abstract operations.
     */
    public abstract BigInteger toBigInteger();

    /** The same as {@link #toBigInteger}. */
    public BigInteger asBigInteger() { return toBigInteger(); }

    /**
     * True when the lowest bit of the value is set, i.e. it is odd; isOdd forwards here.
     */
    public boolean testBitZero() {
        return toBigInteger().testBit(0);
    }

    /**
     * Returns this element unchanged; no reduction is done at this level.
     */
    public ColorUtils normalize() {
        return this;
    }

    /**
     * These primitives are all the compound methods below rely on, so a subclass must keep them
     * consistent with toBigInteger.
     */
    public abstract ColorUtils negate();

    public abstract ColorUtils square();

    public abstract ColorUtils multiply(ColorUtils bf);

    /**
     * Reads a value written in hexadecimal, which must be this element's value; any other value
     * is refused with an IllegalArgumentException.
     */
    public void parse(String value) {
        // BigInteger parses the hex text, so case and leading zeros don't matter ("00ff" equals
        // "FF"), and bad digits throw NumberFormatException, itself an IllegalArgumentException.
        if (!new BigInteger(value, 16).equals(toBigInteger())) {
            throw new IllegalArgumentException("value does not match the element: " + value);
        }
    }

    /**
     * For a non-negative value a bit length of 1 means exactly 1.
     */
    public boolean isOne() {
        return valueBitLength() == 1;
    }

    /**
     * signum is 0 only for the value zero.
     */
    public boolean isZero() {
        return toBigInteger().signum() == 0;
    }

    /**
     * Taken from the TWO constant rather than from this element, so it is the same for every
     * instance.
     */
    public int fieldBitLength() {
        return TWO.bitLength();
    }

    /**
     * Computes this squared plus multiplicand1 * multiplicand2 with the subclass's square,
     * multiply and add; squarePlusProduct forwards here.
     */
    public ColorUtils squareThenMultiply(ColorUtils multiplicand1, ColorUtils multiplicand2) {
        return square().add(multiplicand1.multiply(multiplicand2));
    }

    public abstract ColorUtils sqrt();

    public abstract ColorUtils subtract(ColorUtils other);

    public byte[] toByteArray() {
        // Encodes the value in a fixed length of (fieldBitLength() + 7) / 8 bytes through
        // BigIntegerBytes.toFixedBytes; 255 bits gives 32 bytes.
        return BigIntegerBytes.toFixedBytes((fieldBitLength() + 7) / 8, toBigInteger());
    }

    public ColorUtils squareNorm(final ColorUtils lhsOperand, final ColorUtils rhsOperand, final ColorUtils withPrimeModulus) {
        // Computes this * lhsOperand - rhsOperand * withPrimeModulus; multiplyMinusProduct
        // forwards here.
        return multiply(lhsOperand).subtract(rhsOperand.multiply(withPrimeModulus));
    }

    /**
     * Squares count times, giving this raised to 2^count: count 3 gives this^8, and count 0 or
     * below returns this.
     */
    public ColorUtils squarePow(int count) {
        ColorUtils result = this;
        for (int i = 0; i < count; i++) {
            result = result.square();
        }
        return result;
    }

    public ColorUtils reduceThenAdd(ColorUtils operand, ColorUtils left, ColorUtils right) {
        // Computes this * operand + left * right; multiplyPlusProduct forwards here.
        return multiply(operand).add(left.multiply(right));
    }

    public abstract ColorUtils add(ColorUtils adder);

    public abstract ColorUtils invert();

    /**
     * Bit length of the value itself, as opposed to the fixed fieldBitLength.
     */
    public int valueBitLength() {
        return toBigInteger().bitLength();
    }

    public abstract ColorUtils divide(ColorUtils val);

    // The names the field elements give some of the members above; each hands on to the fuller one.

    public int getFieldSize() { return fieldBitLength(); }

    public int bitLength() { return fieldBitLength(); }

    public boolean isOdd() { return testBitZero(); }

    public ColorUtils squareRepeated(int count) { return squarePow(count); }

    public ColorUtils squarePlusProduct(ColorUtils x, ColorUtils y) { return squareThenMultiply(x, y); }

    public ColorUtils multiplyPlusProduct(ColorUtils b, ColorUtils x, ColorUtils y) { return reduceThenAdd(b, x, y); }

    public ColorUtils multiplyMinusProduct(ColorUtils b, ColorUtils x, ColorUtils y) { return squareNorm(b, x, y); }

    /**
     * Every element accepts every site; no check is made here.
     */
    public boolean canUse(TextContainer site) {
        return true;
    }


    /** Shows the rows (menu items) in a list dialog of the screen, without buttons. */
    public static void showItems(android.app.Activity activity, java.util.List items) {
        ListAlertDialog dialog = new ListAlertDialog(activity, null, null);
        dialog.setItems(items, null, false);
        dialog.setShowButtons(false);
        dialog.show();
    }
}
