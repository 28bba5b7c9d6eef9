package libs;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Reads a binary property list ("bplist00"): the trailer gives the sizes of offsets and object
 * references, the object count, the top object and where the offset table starts. Integers come
 * as Byte, Short, Integer or Long by their stored size; references, unsigned, as Long; reals as
 * Double; strings as String; data as byte[]; arrays as ArrayList and dictionaries as
 * LinkedHashMap of references.
 */
public final class ResultParser {
    private final byte[] data;
    private final int refSize;

    private ResultParser(byte[] data, int refSize) {
        this.data = data;
        this.refSize = refSize;
    }

    public static ParsedResult parse(byte[] data) throws IOException {
        if (data.length < 40 || !new String(data, 0, 8, StandardCharsets.ISO_8859_1).startsWith("bplist")) {
            throw new IOException("Not a binary property list");
        }
        int trailer = data.length - 32;
        int offsetSize = data[trailer + 6] & 0xff;
        int refSize = data[trailer + 7] & 0xff;
        ResultParser parser = new ResultParser(data, refSize);
        long count = parser.readUnsigned(trailer + 8, 8);
        long top = parser.readUnsigned(trailer + 16, 8);
        long tableOffset = parser.readUnsigned(trailer + 24, 8);
        if (count < 0 || tableOffset < 0 || tableOffset + count * offsetSize > trailer) {
            throw new IOException("Invalid property list trailer");
        }
        ParsedResult result = new ParsedResult();
        result.root.index = top;
        for (int i = 0; i < count; i++) {
            int offset = (int) parser.readUnsigned((int) tableOffset + i * offsetSize, offsetSize);
            result.table.add(parser.readObject(offset));
        }
        return result;
    }

    private long readUnsigned(int offset, int size) throws IOException {
        if (offset < 0 || offset + size > data.length) {
            throw new IOException("Property list truncated");
        }
        long value = 0;
        for (int i = 0; i < size; i++) {
            value = value << 8 | (data[offset + i] & 0xff);
        }
        return value;
    }

    /** A number of the stored size, as the boxed type of that size. */
    private Object readNumber(int offset, int size) throws IOException {
        long value = readUnsigned(offset, size);
        switch (size) {
            case 1:
                return (byte) value;
            case 2:
                return (short) value;
            case 4:
                return (int) value;
            default:
                return value;
        }
    }

    private Object readObject(int offset) throws IOException {
        int marker = (int) readUnsigned(offset, 1);
        int type = marker >> 4;
        int info = marker & 0x0f;
        int start = offset + 1;
        if (type == 0) {
            return info == 8 ? Boolean.FALSE : info == 9 ? Boolean.TRUE : null;
        }
        if (type == 1) {
            return readNumber(start, 1 << info);
        }
        if (type == 2) {
            long bits = readUnsigned(start, 1 << info);
            return info == 2 ? (double) Float.intBitsToFloat((int) bits) : Double.longBitsToDouble(bits);
        }
        if (type == 3) {
            return Double.longBitsToDouble(readUnsigned(start, 8));
        }
        int length = info;
        if (info == 0x0f) {
            int sizeMarker = (int) readUnsigned(start, 1);
            int size = 1 << (sizeMarker & 0x0f);
            length = (int) readUnsigned(start + 1, size);
            start += 1 + size;
        }
        switch (type) {
            case 4: {
                readUnsigned(start, length);
                byte[] bytes = new byte[length];
                System.arraycopy(data, start, bytes, 0, length);
                return bytes;
            }
            case 5:
                readUnsigned(start, length);
                return new String(data, start, length, StandardCharsets.US_ASCII);
            case 6:
                readUnsigned(start, length * 2);
                return new String(data, start, length * 2, StandardCharsets.UTF_16BE);
            case 10: {
                ArrayList items = new ArrayList(length);
                for (int i = 0; i < length; i++) {
                    items.add(readUnsigned(start + i * refSize, refSize));
                }
                return items;
            }
            case 13: {
                LinkedHashMap map = new LinkedHashMap(length);
                int values = start + length * refSize;
                for (int i = 0; i < length; i++) {
                    map.put(readUnsigned(start + i * refSize, refSize), readUnsigned(values + i * refSize, refSize));
                }
                return map;
            }
            default:
                throw new IOException("Unknown property list object 0x" + Integer.toHexString(marker));
        }
    }
}
