package libs;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Reads the boxes of a HEIF or AVIF file into metadata: the file type and the image's size and
 * rotation (from the item properties) go to a directory named after the format, and the Exif
 * items (found through the item information and item location boxes) are read as TIFF data.
 * The top-level boxes are counted as they pass, so that an item's file offset can be found in
 * the media data box.
 */
public class ExifCollector extends BoxHandler {
    /** The metadata the directories are filed into. */
    public final ActivityContext metadata;
    /** Where the file type and the image's facts go. */
    public final ImageFormatDirectory directory;
    /** The file offset of the next top-level box. */
    private long position;
    /** The file offset of the top-level box being read. */
    private long boxStart;
    /** Whether the boxes walked are those inside the meta box, not top-level ones. */
    private boolean inMeta;
    /** Whether the boxes walked are item properties, which the image's facts are read from. */
    private boolean inProperties;
    /** The ids of the Exif items. */
    private final HashSet<Integer> exifItems = new HashSet<>();
    /** Each item's construction method, offset and length, by item id (its first extent). */
    private final HashMap<Integer, long[]> locations = new HashMap<>();
    /** The item data held in the meta box, which items of construction method 1 point into. */
    private byte[] itemData;

    public ExifCollector(ActivityContext metadata) {
        this.metadata = metadata;
        this.directory = new ImageFormatDirectory(metadata.format == FormatKind.AVIF ? "AVIF" : "HEIF");
        metadata.attach(this.directory);
    }

    /** Counts a top-level box as it passes; inside the meta box, tells the property containers. */
    @Override
    public boolean shouldAcceptContainer(Box box) {
        if (!inMeta) {
            boxStart = position;
            position += box.size;
        }
        return isContainer(box);
    }

    @Override
    public BoxHandler processBox(Box box, byte[] data) {
        if (!inMeta && "mdat".equals(box.type)) {
            // The data starts after the header: 8 bytes, 8 more for a 64-bit size, 16 for a user type.
            long dataStart = boxStart + 8 + (box.largeSize ? 8 : 0) + (box.userType != null ? 16 : 0);
            readExif(data, dataStart, 0);
            return this;
        }
        return enter(box, data);
    }

    /** Only the item properties and the property container inside the meta box are walked into. */
    @Override
    public boolean isContainer(BoxHeader header) {
        return inMeta && (header.type.equals("iprp") || header.type.equals("ipco"));
    }

    /**
     * At the top level the file type, meta and media data boxes are read; inside the meta box the
     * item information, item locations, item data and the image size and rotation properties.
     */
    @Override
    public boolean wantsData(BoxHeader header) {
        String type = header.type;
        if (header.size < 8 || header.size > Integer.MAX_VALUE) {
            return false;
        }
        if (!inMeta) {
            return type.equals("ftyp") || type.equals("meta") || type.equals("mdat");
        }
        return type.equals("iinf") || type.equals("iloc") || type.equals("idat")
                || inProperties && (type.equals("ispe") || type.equals("irot"));
    }

    /** Takes a box: a property container (data null) marks what follows as properties. */
    @Override
    public BoxHandler enter(BoxHeader header, byte[] data) {
        if (data == null) {
            inProperties = true;
            return this;
        }
        try {
            switch (header.type) {
                case "ftyp":
                    // ImageFormatDirectory has the file type tags where MediaDirectory has them.
                    ContainerHandler.readFileType(directory, data);
                    break;
                case "meta": {
                    // A full box: version and flags, then the boxes it holds.
                    inMeta = true;
                    DataReader reader = new DataReader(new ByteArrayInputStream(data, 4, data.length - 4));
                    reader.bigEndian = true;
                    ArchiveWalker.processBoxes(reader, data.length - 4, this);
                    inMeta = false;
                    inProperties = false;
                    if (itemData != null) {
                        readExif(itemData, 0, 1);
                    }
                    break;
                }
                case "iinf":
                    readItemInfo(data);
                    break;
                case "iloc":
                    readItemLocations(data);
                    break;
                case "idat":
                    itemData = data;
                    break;
                case "ispe": {
                    // Several images (tiles, thumbnails) give sizes; the largest is the image's.
                    long width = u32(data, 4);
                    long height = u32(data, 8);
                    Object known = directory.getValue(4);
                    if (!(known instanceof Long) || (Long) known < width) {
                        directory.putLong(4, width);
                        directory.putLong(5, height);
                    }
                    break;
                }
                case "irot":
                    // Quarter turns anticlockwise.
                    directory.putInt(6, (data[0] & 3) * 90);
                    break;
                default:
                    break;
            }
        } catch (RuntimeException e) {
            directory.setError("Unable to read box " + header.type + ": " + e.getMessage());
        }
        return this;
    }

    /** Notes the ids of the items whose type is "Exif", from the item info entries. */
    private void readItemInfo(byte[] data) {
        int at = data[0] == 0 ? 6 : 8;
        while (at + 12 <= data.length) {
            long size = u32(data, at);
            String type = new String(data, at + 4, 4, StandardCharsets.ISO_8859_1);
            int version = data[at + 8] & 0xff;
            if (type.equals("infe") && version >= 2) {
                int id = version == 2 ? u16(data, at + 12) : (int) u32(data, at + 12);
                int typeAt = at + 12 + (version == 2 ? 2 : 4) + 2;
                if (new String(data, typeAt, 4, StandardCharsets.ISO_8859_1).equals("Exif")) {
                    exifItems.add(id);
                }
            }
            if (size < 8) {
                break;
            }
            at += (int) size;
        }
    }

    /** Notes each item's construction method, offset and length (of its first extent). */
    private void readItemLocations(byte[] data) {
        int version = data[0] & 0xff;
        int offsetSize = (data[4] & 0xff) >> 4;
        int lengthSize = data[4] & 0x0f;
        int baseOffsetSize = (data[5] & 0xff) >> 4;
        int indexSize = version == 1 || version == 2 ? data[5] & 0x0f : 0;
        int at = 6;
        long count = version < 2 ? u16(data, at) : u32(data, at);
        at += version < 2 ? 2 : 4;
        for (long i = 0; i < count; i++) {
            int id = version < 2 ? u16(data, at) : (int) u32(data, at);
            at += version < 2 ? 2 : 4;
            int method = 0;
            if (version == 1 || version == 2) {
                method = u16(data, at) & 0x0f;
                at += 2;
            }
            at += 2;
            long base = sized(data, at, baseOffsetSize);
            at += baseOffsetSize;
            int extents = u16(data, at);
            at += 2;
            for (int e = 0; e < extents; e++) {
                at += indexSize;
                long offset = sized(data, at, offsetSize);
                at += offsetSize;
                long length = sized(data, at, lengthSize);
                at += lengthSize;
                if (e == 0) {
                    locations.put(id, new long[]{method, base + offset, length});
                }
            }
        }
    }

    /**
     * Reads each Exif item of the construction method that lies in data, which starts at the
     * given offset: a 32-bit offset to the TIFF header, then the Exif data.
     */
    private void readExif(byte[] data, long dataStart, int method) {
        for (Integer id : exifItems) {
            long[] location = locations.get(id);
            if (location == null || location[0] != method) {
                continue;
            }
            long start = location[1] - dataStart;
            long end = start + location[2];
            if (start < 0 || end > data.length || location[2] < 4) {
                continue;
            }
            byte[] item = Arrays.copyOfRange(data, (int) start, (int) end);
            int tiffStart = 4 + (int) u32(item, 0);
            try {
                IntArrayOps.walk(new OffsetByteArray(0, Arrays.copyOfRange(item, tiffStart, item.length)), false,
                        new OperatorHandler(metadata, null, 0), 0);
            } catch (java.io.IOException | PngFormatException | RuntimeException e) {
                directory.setError("Unable to read Exif data: " + e.getMessage());
            }
        }
    }

    private static long sized(byte[] data, int at, int size) {
        return size == 4 ? u32(data, at) : size == 8 ? u32(data, at) << 32 | u32(data, at + 4) : size == 2 ? u16(data, at) : 0;
    }

    private static int u16(byte[] data, int at) {
        return (data[at] & 0xff) << 8 | (data[at + 1] & 0xff);
    }

    private static long u32(byte[] data, int at) {
        return ((long) u16(data, at) << 16 | u16(data, at + 2)) & 0xffffffffL;
    }
}
