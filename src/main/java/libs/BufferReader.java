/*
 * Decodes binary resource data from a ByteBuffer. readStringTable reads the offset array, decodes
 * each string as UTF-8 or UTF-16 according to a header flag, and leaves the buffer positioned past
 * the pool. readValue reads one typed value record and resolves string indices through that table.
 */
package libs;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public abstract class BufferReader {
    public static final Charset UTF8 = Charset.forName("UTF-8");
    /** Same as {@link #UTF8}. */
    public static final Charset CHARSET = UTF8;

    /**
     * A clear high bit means a one-byte value from 0 to 127. Otherwise the first byte's low 7 bits
     * become the high byte of a 15-bit value: 0x81 0x20 gives 0x0120, or 288.
     */
    public static int readVarInt(ByteBuffer data) {
        int tmp_val = BufferHelper.readUnsignedByte(data);
        if ((tmp_val & 0x80) == 0)
            // Single byte
            return tmp_val;
        // Multi byte
        return (short)tmp_val << 8 & 0x7f00 | (short)data.get() & 0xff;
    }

    /**
     * Every type except 0 consumes 8 bytes (size, reserved byte, type, 4-byte data); type 0
     * returns after 4 bytes without reading the data word.
     */
    public static ResEntry readValue(ByteBuffer data, ActionBridge stringTable) {
        BufferHelper.readUnsignedShort(data); // Skip size

        data.get(); // Skip 1 byte

        // Data type
        final short dataType = (short)(data.get() & 0xff); // Unsigned

        switch (dataType) {
            case 0: {
                return ResValue.NULL_VALUE;
            }
            case 1: {
                int resourceId = data.getInt();
                return new RefValue(resourceId);
            }
            case 2: {
                int resourceId = data.getInt();
                return new ResValue((byte) 1, resourceId);
            }
            case 3: { // Negative indices have no entry in the string table
                int resourceId = data.getInt();
                if (resourceId >= 0)
                    return new ReferenceValue(resourceId, stringTable);
                return null;
            }
            case 4: {
                int resourceId = data.getInt();
                return new ResValue((byte) 4, resourceId);
            }
            case 5: {
                int resourceId = data.getInt();
                return new ResValue((byte) 3, resourceId);
            }
            case 6: {
                return new ResValue((byte) 5, data.getInt());
            }
            case 16: {
                int resourceId = data.getInt();
                return new IntDecValue(resourceId);
            }
            case 17: {
                int resourceId = data.getInt();
                return new IntHexValue(resourceId);
            }
            case 18: {
                int resourceId = data.getInt();
                return new ResValue((byte) 2, resourceId);
            }
            // Colors
            case 28:
            // Types 28 and 30 are formatted as 8 hex digits, types 29 and 31 as 6.
            case 30: {
                int resourceId = data.getInt();
                return new HexFormatter(resourceId, 8);
            }
            case 29:
            case 31: {
                int resourceId = data.getInt();
                return new HexFormatter(resourceId, 6);
            }
        }

        // Any other type keeps its raw type code
        int resourceId = data.getInt();

        return new ResourceValueFormatter(resourceId, dataType);
    }

    public static ActionBridge readStringTable(final ByteBuffer data, final TableHeader header) {
        // On entry the position is just past the header, at the start of the offset array.
        long eofStringPool = data.position();

        int[] mOffsets = new int[header.stringCount];
        long mStringData = 0;
        boolean mUTF8 = false;

        if (header.stringCount > 0) {
            for (int i = 0; i < header.stringCount; i++)
                mOffsets[i] = (int) (data.getInt() & 0xffffffffL);
        }
        if ((header.flags & 0x100) != 0)
            mUTF8 = true;

        // stringsStart counts from the header start, so adding the current position and
        // subtracting headerSize gives an absolute position: a header at 100 with headerSize 28
        // (position 128) and stringsStart 200 gives 300.
        mStringData = header.stringsStart + eofStringPool - header.headerSize;

        BufferHelper.seekTo(data, mStringData);

        SessionTimeout[] offsets = new SessionTimeout[mOffsets.length];
        for (int i = 0; i < offsets.length; i++)
            offsets[i] = new SessionTimeout(i, (mOffsets[i] & 0xffffffffL) + mStringData); // Unsigned

        ActionBridge stringTable = new ActionBridge(header.stringCount);
        java.lang.String[] mStrings = (java.lang.String[]) stringTable.strings;
        java.lang.String prev = null;
        long off = -1;
        for (int i = 0; i < offsets.length; i++) {
            // Check for same strings
            final SessionTimeout pair = offsets[i];
            final long stringOffset = pair.startTime;
            // Only the immediately preceding offset is compared, so a string is reused only when
            // the same offset repeats back to back.
            if (stringOffset == off)
                mStrings[pair.timeout] = prev;
            else {
                off = pair.startTime; // Save offset for compare
                BufferHelper.seekTo(data, off);
                if (mUTF8) {
                    // A UTF-8 entry is two varints (the first skipped, the second a byte count),
                    // the bytes, and one terminator byte.
                    readVarInt(data); // UTF-16 length, not needed
                    int u8len = readVarInt(data);
                    byte[] bytes = new byte[u8len];
                    data.get(bytes);
                    prev = StringUtils2.decode(bytes, UTF8);
                    data.get();// skip last zero
                } else {
                    // Length
                    short len = data.getShort();
                    int stringLen = len & 0xffff;
                    // With the high bit set, a second 16-bit word extends the length to 31 bits:
                    // 0x8001 then 0x0002 gives 65538 characters.
                    if ((0x8000 & len) != 0) { // Extended String length
                        short containsBits = data.getShort();
                        stringLen = (((0x7FFF & len) << 16) + (0xFFFF & containsBits));
                    }
                    StringBuilder builder = new StringBuilder(stringLen);
                    for (int j = 0; j < stringLen; j++)
                        builder.append(data.getChar());

                    prev = builder.toString();
                    // A UTF-16 entry ends with a two-byte terminator.
                    data.getShort(); // skip last zero
                }
                mStrings[pair.timeout] = prev;
            }
        }

        // Move to the end of the string pool
        BufferHelper.seekTo(data, eofStringPool + header.bodySize());
        return stringTable;
    }
}
