/*
 * Decodes HPACK-style header fields from a BitSource. readInt reads prefix-coded integers,
 * readStringLiteral reads raw or Huffman-coded strings, and getHeader resolves an index against
 * StaticTable first and then the dynamic table. The dynamic table fills the array from its end
 * toward index 0, so headIndex is the next free slot, headIndex + 1 holds the newest entry and the
 * last slot holds the oldest. insertEntry keeps tableSize within maxTableSize by evicting the
 * oldest entries through evictEntries, and doubles the array when every slot is taken.
 */
package libs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.logging.Logger;

public final class HpackDecoder {
    public final BitSource source;

    /**
     * Initial capacity of 8 slots; insertEntry doubles it when full.
     */
    public HeaderEntry[] table = new HeaderEntry[8];

    public int headIndex = table.length - 1;

    /**
     * Sum of the sizes of the entries now in the table, checked against maxTableSize.
     */
    public int tableSize = 0;

    /**
     * Receives every inserted entry, including one too large to stay in the table.
     */
    public final ArrayList entries = new ArrayList();

    public int entryCount = 0;

    public int maxTableSize = 4096;

    public HpackDecoder(HeaderBlockSource input) {
        Logger logger = Loggers.logger;
        source = new BitSource(input);
    }

    public ByteString readStringLiteral() {
        int firstByte = source.readByte() & 0xff;
        boolean huffEncoded = (firstByte & 0x80) == 0x80;
        // The 7-bit mask drops the Huffman flag, so a first byte of 0x85 gives a Huffman string 5
        // bytes long.
        int length = readInt(firstByte, (1 << 7) - 1);

        if (huffEncoded) {
            HuffmanCodec codec = HuffmanCodec.instance;
            long byteCount = length;
            source.ensureBytes(byteCount);
            byte[] bytes = source.buffer.readBytes(byteCount);
            // Walk the Huffman tree byte by byte, emitting a symbol at every leaf
            ByteArrayBuffer decoded = new ByteArrayBuffer();
            HuffmanNode root = codec.root;
            HuffmanNode node = root;
            int current = 0;
            int bitCount = 0;
            for (int i = 0; i < bytes.length; i++) {
                current = current << 8 | bytes[i] & 0xff;
                bitCount += 8;
                while (bitCount >= 8) {
                    // Indexes this node's 256-way child table with the next 8 unconsumed bits; a
                    // leaf consumes only its own code length, leaving the remaining bits for the
                    // next symbol.
                    node = ((HuffmanNode[]) node.children)[current >>> bitCount - 8 & 0xff];
                    if (node.children == null) {
                        decoded.write(node.symbol);
                        bitCount -= node.terminalBits;
                        node = root;
                        continue;
                    }
                    bitCount -= 8;
                }
            }
            // Leftover bits are left-aligned and zero-padded to 8; only a leaf whose code fits in
            // them is emitted, and anything else counts as padding and ends decoding.
            while (bitCount > 0) {
                HuffmanNode next = ((HuffmanNode[]) node.children)[current << 8 - bitCount & 0xff];
                if (next.children != null || next.terminalBits > bitCount) {
                    break;
                }
                decoded.write(next.symbol);
                bitCount -= next.terminalBits;
                node = root;
            }
            return ByteString.of(decoded.readByteArray());
        } else {
            return source.readByteString(length);
        }
    }

    public ByteString getHeader(int index) {
        if (index >= 0 && index <= StaticTable.table.length - 1) {
            return StaticTable.table[index].name;
        }

        int relativeIndex = index - StaticTable.table.length;
        // Dynamic indices start right after the static table: index StaticTable.table.length maps
        // to headIndex + 1, the newest entry.
        int dynamicTableIndex = headIndex + 1 + relativeIndex;
        if (dynamicTableIndex < 0 || dynamicTableIndex >= table.length) {
            // The return below is reached only if this helper returns normally.
            Errors.throwIndexTooLarge(index + 1, "Header index too large ");
            return null;
        }

        return table[dynamicTableIndex].name;
    }

    public void insertEntry(HeaderEntry entry) {
        entries.add(entry);
        int delta = entry.size;
        // An entry larger than the whole limit empties the table and is not stored.
        if (delta > maxTableSize) {
            Arrays.fill(table, null);
            headIndex = table.length - 1;
            entryCount = 0;
            tableSize = 0;
            return;
        }

        // Example: limit 4096, tableSize 4000 and an entry of 200 give 104 bytes to free from the
        // oldest entries.
        int bytesToFree = delta + tableSize - maxTableSize;
        evictEntries(bytesToFree);
        // When full, headIndex is -1; old entries go to the upper half of the new array and
        // headIndex moves to the slot just below them.
        if (entryCount + 1 > table.length) {
            HeaderEntry[] next = new HeaderEntry[table.length * 2];
            java.lang.System.arraycopy(table, 0, next, table.length, table.length);
            headIndex = table.length - 1;
            table = next;
        }
        table[headIndex--] = entry;
        entryCount++;
        tableSize += delta;
    }

    public int evictEntries(int bytesToFree) {
        int entriesRemoved = 0;
        if (bytesToFree > 0) {
            int headTmp = table.length - 1;
            // Evicts from the last slot, the oldest, until enough bytes are freed or the table is
            // empty.
            while (headTmp >= headIndex && bytesToFree > 0) {
                bytesToFree -= table[headTmp].size;
                tableSize -= table[headTmp].size;
                entryCount--;
                entriesRemoved++;
                headTmp--;
            }
            // Shifts the surviving entries toward the end of the array to close the gap left by
            // the evicted ones.
            java.lang.System.arraycopy(table, headIndex + 1, table, headIndex + 1 + entriesRemoved, entryCount);
            headIndex += entriesRemoved;
        }
        return entriesRemoved;
    }

    public int readInt(int firstByte, int maxIndex) {
        // Example with a 5-bit prefix (maxIndex 31): 1337 arrives as 31, then 0x9a adds 26 and
        // 0x0a adds 10 << 7, so 31 + 26 + 1280.
        int value = firstByte & maxIndex;
        if (value < maxIndex) {
            return value;
        }
        long result = maxIndex;
        int shift = 0;
        while (true) {
            firstByte = source.readByte();
            int b = firstByte & 0xff;
            result += (long) (b & ((1 << 7) - 1)) << shift;
            // Overflow is checked after each byte, and the shift is capped at 28, so a value past
            // Integer.MAX_VALUE throws IllegalStateException.
            if (result > Integer.MAX_VALUE) {
                throw new IllegalStateException("HPACK integer overflow");
            }
            if ((b & (1 << 7)) == 0) {
                value = (int) result;
                return value;
            }
            shift += 7;
            if (shift > 28) {
                throw new IllegalStateException("HPACK integer overflow");
            }
        }
    }
}
