package libs;

/**
 * Reads the parts of a WebP file's RIFF container into metadata: the image size, alpha and
 * animation flags from the "VP8X", "VP8L" or "VP8 " chunk (a {@link WebpDirectory}), and the
 * Exif, ICC profile and XMP chunks through their own readers.
 */
public class DocumentHandler implements FileOps {
    /** The Exif chunk of some writers starts with the JPEG segment's "Exif\0\0" preamble. */
    private static final byte[] EXIF_PREAMBLE = {'E', 'x', 'i', 'f', 0, 0};

    /** The metadata the directories are filed into. */
    public final ActivityContext metadata;

    public DocumentHandler(ActivityContext metadata) {
        this.metadata = metadata;
    }

    /** Only a RIFF file of form "WEBP" is read. */
    @Override
    public boolean canWrite(String formType) {
        return formType.equals("WEBP");
    }

    /** The chunks with image facts or metadata are read. */
    @Override
    public boolean canRead(String chunkId) {
        return chunkId.equals("VP8X") || chunkId.equals("VP8L") || chunkId.equals("VP8 ")
                || chunkId.equals("EXIF") || chunkId.equals("ICCP") || chunkId.equals("XMP ");
    }

    /** A WebP file has no lists to walk into. */
    @Override
    public boolean canExecute(String listType) {
        return false;
    }

    /** Takes one chunk's body. */
    @Override
    public void writeBytes(String chunkId, byte[] data) {
        switch (chunkId) {
            case "EXIF": {
                boolean preamble = data.length > EXIF_PREAMBLE.length
                        && java.util.Arrays.equals(java.util.Arrays.copyOf(data, EXIF_PREAMBLE.length), EXIF_PREAMBLE);
                try {
                    IntArrayOps.walk(new OffsetByteArray(preamble ? EXIF_PREAMBLE.length : 0, data), false,
                            new OperatorHandler(metadata, null, 0), 0);
                } catch (java.io.IOException | PngFormatException | RuntimeException e) {
                    metadata.attach(new ErrorBlock("Unable to read Exif data: " + e.getMessage()));
                }
                break;
            }
            case "ICCP":
                ExtensionHandler.handleArrayReader(new OffsetByteArray(0, data), metadata);
                break;
            case "XMP ":
                ExtensionHandler.handleBytes(data, data.length, metadata);
                break;
            case "VP8X":
                // Flags byte, 3 reserved bytes, then the width and height less one, 24-bit each.
                if (data.length == 10) {
                    WebpDirectory directory = new WebpDirectory();
                    directory.putInt(2, uint24(data, 4) + 1);
                    directory.putInt(1, uint24(data, 7) + 1);
                    directory.putFlag(3, (data[0] & 16) != 0);
                    directory.putFlag(4, (data[0] & 2) != 0);
                    metadata.attach(directory);
                }
                break;
            case "VP8L":
                // Signature 0x2f, then 14 bits of width less one and 14 bits of height less one.
                if (data.length > 4 && data[0] == 0x2f) {
                    int b1 = data[1] & 0xff;
                    int b2 = data[2] & 0xff;
                    int b3 = data[3] & 0xff;
                    int b4 = data[4] & 0xff;
                    WebpDirectory directory = new WebpDirectory();
                    directory.putInt(2, ((b2 & 0x3f) << 8 | b1) + 1);
                    directory.putInt(1, ((b4 & 0x0f) << 10 | b3 << 2 | (b2 & 0xc0) >> 6) + 1);
                    metadata.attach(directory);
                }
                break;
            case "VP8 ":
                // A key frame's start code 9d 01 2a, then the 14-bit width and height.
                if (data.length > 9 && (data[3] & 0xff) == 0x9d && data[4] == 1 && data[5] == 0x2a) {
                    WebpDirectory directory = new WebpDirectory();
                    directory.putInt(2, ((data[6] & 0xff) | (data[7] & 0xff) << 8) & 0x3fff);
                    directory.putInt(1, ((data[8] & 0xff) | (data[9] & 0xff) << 8) & 0x3fff);
                    metadata.attach(directory);
                }
                break;
            default:
                break;
        }
    }

    /** The little-endian 24-bit value at offset. */
    private static int uint24(byte[] data, int offset) {
        return (data[offset] & 0xff) | (data[offset + 1] & 0xff) << 8 | (data[offset + 2] & 0xff) << 16;
    }
}
