package libs;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Reads the metadata chunks of a PNG file (PNG specification, 11.2 and 11.3) into directories.
 */
public final class PngChunks {
    /** The chunks whose data is kept for {@link #addChunk}; the image data is skipped. */
    public static final Set knownChunks = new HashSet(Arrays.asList(
            PngChunkType.HEADER, PngChunkType.PALETTE, PngChunkType.CHRM, PngChunkType.GAMA,
            PngChunkType.ICCP, PngChunkType.SRGB, PngChunkType.BKGD, PngChunkType.PHYS,
            PngChunkType.TIME, PngChunkType.ITXT, PngChunkType.TEXT, PngChunkType.ZTXT));

    private PngChunks() {
    }

    /** Files the values of one chunk into the metadata. */
    public static void addChunk(ActivityContext metadata, TypedBytes chunk) throws DataFormatException {
        PngChunkType type = chunk.type;
        byte[] data = chunk.bytes;
        PngDirectory directory = new PngDirectory(type);
        if (type.equals(PngChunkType.HEADER)) {
            directory.putInt(PngDirectory.TAG_IMAGE_WIDTH, readInt(data, 0));
            directory.putInt(PngDirectory.TAG_IMAGE_HEIGHT, readInt(data, 4));
            directory.putInt(PngDirectory.TAG_BITS_PER_SAMPLE, data[8] & 0xFF);
            directory.putInt(PngDirectory.TAG_COLOR_TYPE, data[9] & 0xFF);
            directory.putInt(PngDirectory.TAG_COMPRESSION_TYPE, data[10] & 0xFF);
            directory.putInt(PngDirectory.TAG_FILTER_METHOD, data[11] & 0xFF);
            directory.putInt(PngDirectory.TAG_INTERLACE_METHOD, data[12] & 0xFF);
        } else if (type.equals(PngChunkType.PALETTE)) {
            directory.putInt(PngDirectory.TAG_PALETTE_SIZE, data.length / 3);
        } else if (type.equals(PngChunkType.GAMA)) {
            directory.setObject(PngDirectory.TAG_GAMMA, readInt(data, 0) / 100000.0);
        } else if (type.equals(PngChunkType.SRGB)) {
            directory.putInt(PngDirectory.TAG_SRGB_RENDERING_INTENT, data[0] & 0xFF);
        } else if (type.equals(PngChunkType.PHYS)) {
            directory.putInt(PngDirectory.TAG_PIXELS_PER_UNIT_X, readInt(data, 0));
            directory.putInt(PngDirectory.TAG_PIXELS_PER_UNIT_Y, readInt(data, 4));
            directory.putInt(PngDirectory.TAG_UNIT_SPECIFIER, data[8] & 0xFF);
        } else if (type.equals(PngChunkType.TIME)) {
            directory.putText(PngDirectory.TAG_LAST_MODIFICATION_TIME, String.format("%04d:%02d:%02d %02d:%02d:%02d",
                    (data[0] & 0xFF) << 8 | data[1] & 0xFF, data[2], data[3], data[4], data[5], data[6]));
        } else if (type.equals(PngChunkType.ICCP)) {
            // Profile name, a zero, the compression method and the deflated profile.
            int nameEnd = indexOfZero(data, 0);
            directory.putText(PngDirectory.TAG_ICC_PROFILE_NAME, new String(data, 0, nameEnd, StandardCharsets.ISO_8859_1));
            byte[] profile = inflate(data, nameEnd + 2);
            ExtensionHandler.handleBody(new OffsetByteArray(0, profile), metadata);
        } else if (type.equals(PngChunkType.TEXT)) {
            int keyEnd = indexOfZero(data, 0);
            directory.putText(PngDirectory.TAG_TEXTUAL_DATA, new String(data, 0, keyEnd, StandardCharsets.ISO_8859_1) + ": "
                    + new String(data, keyEnd + 1, data.length - keyEnd - 1, StandardCharsets.ISO_8859_1));
        } else if (type.equals(PngChunkType.ZTXT)) {
            int keyEnd = indexOfZero(data, 0);
            directory.putText(PngDirectory.TAG_TEXTUAL_DATA, new String(data, 0, keyEnd, StandardCharsets.ISO_8859_1) + ": "
                    + new String(inflate(data, keyEnd + 2), StandardCharsets.ISO_8859_1));
        } else if (type.equals(PngChunkType.ITXT)) {
            // Keyword, zero, compression flag and method, language tag, zero, translated keyword,
            // zero, then the UTF-8 text (deflated when the flag is set).
            int keyEnd = indexOfZero(data, 0);
            boolean compressed = data[keyEnd + 1] != 0;
            int languageEnd = indexOfZero(data, keyEnd + 3);
            int translatedEnd = indexOfZero(data, languageEnd + 1);
            byte[] text = compressed ? inflate(data, translatedEnd + 1)
                    : Arrays.copyOfRange(data, translatedEnd + 1, data.length);
            directory.putText(PngDirectory.TAG_TEXTUAL_DATA, new String(data, 0, keyEnd, StandardCharsets.ISO_8859_1) + ": "
                    + new String(text, StandardCharsets.UTF_8));
        } else {
            return;
        }
        metadata.attach(directory);
    }

    /** The big-endian 32-bit number at offset. */
    private static int readInt(byte[] data, int offset) {
        return (data[offset] & 0xFF) << 24 | (data[offset + 1] & 0xFF) << 16 | (data[offset + 2] & 0xFF) << 8 | data[offset + 3] & 0xFF;
    }

    /** The index of the first zero byte from start, or the length when there is none. */
    private static int indexOfZero(byte[] data, int start) {
        int i = start;
        while (i < data.length && data[i] != 0) {
            i++;
        }
        return i;
    }

    /** The zlib data from offset to the end, inflated. */
    private static byte[] inflate(byte[] data, int offset) throws DataFormatException {
        Inflater inflater = new Inflater();
        try {
            inflater.setInput(data, offset, data.length - offset);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            while (!inflater.finished()) {
                int count = inflater.inflate(buffer);
                if (count == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    break;
                }
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } finally {
            inflater.end();
        }
    }
}
