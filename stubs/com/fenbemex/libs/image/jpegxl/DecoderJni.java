package com.fenbemex.libs.image.jpegxl;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.ParcelFileDescriptor;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Stand-in for the image add-on's native JPEG XL library, which is not part of this source. The
 * headers are read in Java: the signature, the image size, whether there is a preview and its
 * size, and whether the image is an animation. No pixels can be decoded here: the decoders are
 * never created (handle 0) and pixel calls report {@link Status#ERROR}.
 */
public final class DecoderJni {
    private static final byte[] CONTAINER = {0, 0, 0, 0x0C, 'J', 'X', 'L', ' ', 0x0D, 0x0A, (byte) 0x87, 0x0A};

    private DecoderJni() {
    }

    /** The image's header, as far as it can be read from the bytes given. */
    private static final class Header {
        int width, height, previewWidth, previewHeight;
        boolean hasPreview, isAnimation;
    }

    /** Reads bits least significant first, as the JPEG XL codestream stores them. */
    private static final class Bits {
        final byte[] data;
        final int end;
        long pos;

        Bits(byte[] data, int start, int end) {
            this.data = data;
            this.end = end;
            this.pos = start * 8L;
        }

        int read(int n) throws IOException {
            int v = 0;
            for (int i = 0; i < n; i++, pos++) {
                int index = (int) (pos >> 3);
                if (index >= end) {
                    throw new IOException("JPEG XL header cut short");
                }
                v |= ((data[index] >> (pos & 7)) & 1) << i;
            }
            return v;
        }

        boolean bool() throws IOException {
            return read(1) == 1;
        }
    }

    private static final int[][] RATIOS = {{1, 1}, {12, 10}, {4, 3}, {3, 2}, {16, 9}, {5, 4}, {2, 1}};

    private static int u32(Bits b, int[] bits, int[] offsets) throws IOException {
        int selector = b.read(2);
        return (bits[selector] == 0 ? 0 : b.read(bits[selector])) + offsets[selector];
    }

    private static int widthFor(int ratio, int height) {
        return (int) ((long) height * RATIOS[ratio - 1][0] / RATIOS[ratio - 1][1]);
    }

    /** The codestream's size header: {width, height}. */
    private static int[] readSize(Bits b) throws IOException {
        boolean small = b.bool();
        int[] bits = {9, 13, 18, 30};
        int[] ones = {1, 1, 1, 1};
        int height = small ? (b.read(5) + 1) * 8 : u32(b, bits, ones);
        int ratio = b.read(3);
        int width = ratio != 0 ? widthFor(ratio, height) : small ? (b.read(5) + 1) * 8 : u32(b, bits, ones);
        return new int[]{width, height};
    }

    /** The preview's size header: {width, height}. */
    private static int[] readPreviewSize(Bits b) throws IOException {
        boolean div8 = b.bool();
        int[] div8Bits = {0, 0, 5, 9};
        int[] div8Offsets = {16, 32, 1, 33};
        int[] plainBits = {6, 8, 10, 12};
        int[] plainOffsets = {1, 65, 321, 1345};
        int height = div8 ? u32(b, div8Bits, div8Offsets) * 8 : u32(b, plainBits, plainOffsets);
        int ratio = b.read(3);
        int width = ratio != 0 ? widthFor(ratio, height)
                : div8 ? u32(b, div8Bits, div8Offsets) * 8 : u32(b, plainBits, plainOffsets);
        return new int[]{width, height};
    }

    /** Where the codestream starts in the bytes: 0 for a bare codestream, after the jxlc or jxlp box head in a container; -1 for neither. */
    private static int codestreamStart(byte[] data, int length) {
        if (length >= 2 && (data[0] & 0xFF) == 0xFF && data[1] == 0x0A) {
            return 0;
        }
        if (length < CONTAINER.length) {
            return -1;
        }
        for (int i = 0; i < CONTAINER.length; i++) {
            if (data[i] != CONTAINER[i]) {
                return -1;
            }
        }
        int pos = 0;
        while (pos + 8 <= length) {
            long size = ((data[pos] & 0xFFL) << 24) | ((data[pos + 1] & 0xFF) << 16) | ((data[pos + 2] & 0xFF) << 8) | (data[pos + 3] & 0xFF);
            String type = new String(data, pos + 4, 4, java.nio.charset.StandardCharsets.ISO_8859_1);
            int head = 8;
            if (size == 1) {
                if (pos + 16 > length) {
                    return -1;
                }
                size = 0;
                for (int i = 0; i < 8; i++) {
                    size = (size << 8) | (data[pos + 8 + i] & 0xFF);
                }
                head = 16;
            }
            if (type.equals("jxlc")) {
                return pos + head;
            }
            if (type.equals("jxlp")) {
                return pos + head + 4;
            }
            if (size == 0 || size < head) {
                return -1;
            }
            pos += size;
        }
        return -1;
    }

    private static Header readHeader(byte[] data, int length) throws IOException {
        int start = codestreamStart(data, length);
        if (start < 0 || start + 2 > length || (data[start] & 0xFF) != 0xFF || data[start + 1] != 0x0A) {
            throw new IOException("Not a JPEG XL image");
        }
        Bits b = new Bits(data, start + 2, length);
        Header h = new Header();
        int[] size = readSize(b);
        h.width = size[0];
        h.height = size[1];
        boolean allDefault = b.bool();
        if (!allDefault && b.bool()) {
            // Extra fields: orientation, intrinsic size, preview, animation.
            b.read(3);
            if (b.bool()) {
                readSize(b);
            }
            h.hasPreview = b.bool();
            if (h.hasPreview) {
                int[] preview = readPreviewSize(b);
                h.previewWidth = preview[0];
                h.previewHeight = preview[1];
            }
            h.isAnimation = b.bool();
        }
        return h;
    }

    /** The image size and whether it is an animation, from the header bytes in the buffer. */
    public static StreamInfo getBasicInfo(ByteBuffer buffer, PixelFormat format) {
        byte[] data = new byte[buffer.remaining()];
        buffer.duplicate().get(data);
        try {
            Header h = readHeader(data, data.length);
            return new StreamInfo(Status.OK, h.width, h.height, h.isAnimation);
        } catch (IOException e) {
            return new StreamInfo(Status.ERROR, 0, 0, false);
        }
    }

    /** Whether the stream starts with a JPEG XL signature; a stream that can mark is reset. */
    public static boolean isJxl(InputStream stream) throws IOException {
        byte[] head = new byte[CONTAINER.length];
        if (stream.markSupported()) {
            stream.mark(head.length);
        }
        int read = 0;
        while (read < head.length) {
            int n = stream.read(head, read, head.length - read);
            if (n <= 0) {
                break;
            }
            read += n;
        }
        if (stream.markSupported()) {
            stream.reset();
        }
        if (read >= 2 && (head[0] & 0xFF) == 0xFF && head[1] == 0x0A) {
            return true;
        }
        return read == CONTAINER.length && java.util.Arrays.equals(head, CONTAINER);
    }

    /** Whether the image's header names a preview. */
    public static boolean nativeHasPreview(byte[] data) {
        try {
            return readHeader(data, data.length).hasPreview;
        } catch (IOException e) {
            return false;
        }
    }

    /** The preview's {width, height}, or null when there is none. */
    public static int[] nativeGetPreviewDimensions(byte[] data) {
        try {
            Header h = readHeader(data, data.length);
            return h.hasPreview ? new int[]{h.previewWidth, h.previewHeight} : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** No preview pixels can be decoded without the native library: null. */
    public static int[] nativeExtractPreview(InputStream stream) {
        return null;
    }

    /** No animation decoder can be created without the native library: handle 0. */
    public static long nativeCreate(InputStream stream, int[] frameInfo) {
        return 0L;
    }

    /** No region decoder can be created without the native library; the descriptor is closed. */
    public static long nativeCreateRegionDecoderFromFd(int fd, int[] dims) {
        try {
            ParcelFileDescriptor.adoptFd(fd).close();
        } catch (IOException ignored) {
            // The descriptor was ours to close; nothing else holds it.
        }
        return 0L;
    }

    /** No region decoder can be created without the native library: handle 0. */
    public static long nativeCreateRegionDecoder(InputStream stream, int[] dims) {
        return 0L;
    }

    /** Decodes no pixels: status[0] reports {@link Status#ERROR}. */
    public static void nativeGetPixelsToBitmapStreaming(int[] status, InputStream stream, Bitmap bitmap, int sampleSize,
                                                        Object progressCallback, int bufferSize) {
        status[0] = Status.ERROR.ordinal();
    }

    /** Decodes no pixels: status[0] reports {@link Status#ERROR}. */
    public static void nativeGetPixelsToBitmapOneShot(int[] status, InputStream stream, Bitmap bitmap, int sampleSize,
                                                      int bufferSize) {
        status[0] = Status.ERROR.ordinal();
    }

    /** The status a result code stands for; unknown codes are errors. */
    public static Status makeStatus(int code) {
        return code == Status.OK.ordinal() ? Status.OK : Status.ERROR;
    }

    public static int nativeDrawFrame(long handle, int index, Bitmap bitmap, int mode) {
        throw new IllegalStateException("No JPEG XL decoder holds handle " + handle);
    }

    public static void nativeDestroy(long handle) {
        throw new IllegalStateException("No JPEG XL decoder holds handle " + handle);
    }

    public static void nativeDecodeRegion(long handle, Rect rect, int sampleSize, Bitmap bitmap) {
        throw new IllegalStateException("No JPEG XL region decoder holds handle " + handle);
    }

    public static void nativeDestroyRegionDecoder(long handle) {
        throw new IllegalStateException("No JPEG XL region decoder holds handle " + handle);
    }

    public static void nativeRequestStopDecoding(long handle) {
        throw new IllegalStateException("No JPEG XL region decoder holds handle " + handle);
    }
}
