package libs;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Reads the EXIF data of a JPEG (or a bare TIFF stream): the entries of the first directory
 * by name and the thumbnail picture of the second one. data holds the TIFF block.
 */
public final class ExifParser {
    /** At most this much of the stream is searched for the EXIF block. */
    public static final int MAX_READ = 256 * 1024;

    private static final HashMap<String, Integer> TAG_NUMBERS = new HashMap<>();

    static {
        TAG_NUMBERS.put("ImageWidth", 0x100);
        TAG_NUMBERS.put("ImageLength", 0x101);
        TAG_NUMBERS.put("Make", 0x10f);
        TAG_NUMBERS.put("Model", 0x110);
        TAG_NUMBERS.put("Orientation", 0x112);
        TAG_NUMBERS.put("DateTime", 0x132);
        TAG_NUMBERS.put("JPEGInterchangeFormat", 0x201);
        TAG_NUMBERS.put("JPEGInterchangeFormatLength", 0x202);
    }

    public byte[] data;
    public boolean littleEndian;
    public final HashMap<Integer, ExifTag> firstDirectory = new HashMap<>();
    public final HashMap<Integer, ExifTag> thumbnailDirectory = new HashMap<>();

    public ExifParser(InputStream input) throws IOException {
        byte[] head = readUpTo(input, MAX_READ);
        int tiffStart = findTiff(head);
        if (tiffStart < 0) {
            data = new byte[0];
            return;
        }
        data = new byte[head.length - tiffStart];
        System.arraycopy(head, tiffStart, data, 0, data.length);
        littleEndian = data[0] == 'I';
        int next = readDirectory(readInt(data, 4, littleEndian), firstDirectory);
        if (next > 0) {
            readDirectory(next, thumbnailDirectory);
        }
    }

    /** The entry of the first directory called name ("Orientation", ...), or null. */
    public ExifTag findTag(String name) {
        Integer number = TAG_NUMBERS.get(name);
        return number == null ? null : firstDirectory.get(number);
    }

    /** The embedded thumbnail, or null when there is none. */
    public Bitmap decodeBitmap() {
        ExifTag offsetTag = thumbnailDirectory.get(0x201);
        ExifTag lengthTag = thumbnailDirectory.get(0x202);
        if (offsetTag == null || lengthTag == null) {
            return null;
        }
        int offset = offsetTag.readInt(data);
        int length = lengthTag.readInt(data);
        if (offset <= 0 || length <= 0 || offset > data.length - length) {
            return null;
        }
        return BitmapFactory.decodeByteArray(data, offset, length);
    }

    /** Reads the directory at offset into entries; returns the offset of the next directory. */
    private int readDirectory(int offset, HashMap<Integer, ExifTag> entries) {
        if (offset <= 0 || offset > data.length - 2) {
            return 0;
        }
        int count = readShort(data, offset, littleEndian);
        int pos = offset + 2;
        for (int i = 0; i < count && pos + 12 <= data.length; i++, pos += 12) {
            int tag = readShort(data, pos, littleEndian);
            int type = readShort(data, pos + 2, littleEndian);
            int valueCount = readInt(data, pos + 4, littleEndian);
            int size = typeSize(type) * valueCount;
            int valueOffset = size > 4 ? readInt(data, pos + 8, littleEndian) : pos + 8;
            if (valueOffset >= 0 && valueOffset < data.length) {
                entries.put(tag, new ExifTag(tag, type, valueCount, valueOffset, littleEndian));
            }
        }
        return pos + 4 <= data.length ? readInt(data, pos, littleEndian) : 0;
    }

    private static int typeSize(int type) {
        switch (type) {
            case 3:
            case 8:
                return 2;
            case 4:
            case 9:
            case 11:
                return 4;
            case 5:
            case 10:
            case 12:
                return 8;
            default:
                return 1;
        }
    }

    /** Where the TIFF block starts: 0 for a bare TIFF, after "Exif\0\0" in a JPEG's APP1. */
    private static int findTiff(byte[] head) {
        if (head.length >= 8 && ((head[0] == 'I' && head[1] == 'I') || (head[0] == 'M' && head[1] == 'M'))) {
            return 0;
        }
        if (head.length < 4 || (head[0] & 0xff) != 0xff || (head[1] & 0xff) != 0xd8) {
            return -1;
        }
        int pos = 2;
        while (pos + 4 <= head.length && (head[pos] & 0xff) == 0xff) {
            int marker = head[pos + 1] & 0xff;
            int length = readShort(head, pos + 2, false);
            if (marker == 0xda || marker == 0xd9) {
                return -1;
            }
            if (marker == 0xe1 && pos + 10 <= head.length && head[pos + 4] == 'E' && head[pos + 5] == 'x'
                    && head[pos + 6] == 'i' && head[pos + 7] == 'f') {
                return pos + 10;
            }
            pos += 2 + length;
        }
        return -1;
    }

    private static byte[] readUpTo(InputStream input, int limit) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while (out.size() < limit && (read = input.read(buffer, 0, Math.min(buffer.length, limit - out.size()))) > 0) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    public static int readShort(byte[] data, int offset, boolean littleEndian) {
        int a = data[offset] & 0xff;
        int b = data[offset + 1] & 0xff;
        return littleEndian ? (b << 8 | a) : (a << 8 | b);
    }

    public static int readInt(byte[] data, int offset, boolean littleEndian) {
        if (offset + 4 > data.length) {
            return 0;
        }
        int a = data[offset] & 0xff;
        int b = data[offset + 1] & 0xff;
        int c = data[offset + 2] & 0xff;
        int d = data[offset + 3] & 0xff;
        return littleEndian ? (d << 24 | c << 16 | b << 8 | a) : (a << 24 | b << 16 | c << 8 | d);
    }
}
