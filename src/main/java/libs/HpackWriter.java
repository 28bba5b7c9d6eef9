/*
 * Encodes a list of header entries into HPACK bytes on the shared output buffer, keeping a dynamic
 * table in step with the one a decoder builds. encodeHeaders first writes any pending table size
 * update. For each header it then looks for a full or name-only match in the static table and then
 * the dynamic table, and picks an indexed or literal form. Strings go through writeString, which
 * chooses Huffman or raw bytes, and integers go through writeInteger. addEntry and evict keep
 * tableSize within maxTableSize.
 */
package libs;

import java.util.ArrayList;
import java.util.Arrays;

public final class HpackWriter {
  /**
   * Filled from the end toward index 0: live entries sit in headIndex+1 through length-1, newest
   * first and oldest in the last slot.
   */
  public HeaderEntry[] headerTable;
  /**
   * Smallest size to announce before the maximum; Integer.MAX_VALUE means none, and encodeHeaders
   * resets it to that after writing.
   */
  public int minTableSize;
  public final Buffer2 out;
  /**
   * Byte limit for tableSize; addEntry evicts to stay within it, and encodeHeaders writes it in a
   * size update.
   */
  public int maxTableSize = 4096;
  public int tableSize;
  public boolean sizeUpdatePending;
  /**
   * Slot the next added entry takes; it moves down on add and up on evict.
   */
  public int headIndex;
  public int entryCount;

  public HpackWriter(Buffer2 buffer2) {
    this.minTableSize = Integer.MAX_VALUE;
    this.headerTable = new HeaderEntry[8];
    this.headIndex = this.headerTable.length - 1;
    this.entryCount = 0;
    this.tableSize = 0;
    this.out = buffer2;
  }

  /** Drops the oldest dynamic table entries until at least the given number of bytes is freed. */
  public final void evict(int bytesToFree) {
    int head;
    if (bytesToFree <= 0) {
      return;
    }
    int index = this.headerTable.length - 1;
    int evicted = 0;
    while (true) {
      head = this.headIndex;
      if (index < head || bytesToFree <= 0) {
        break;
      }
      int entrySize = this.headerTable[index].size;
      bytesToFree -= entrySize;
      this.tableSize -= entrySize;
      this.entryCount--;
      evicted++;
      index--;
    }
    // Shifts the surviving newer entries toward the end to close the gap. For example, with length
    // 8, headIndex 4 and entries in slots 5..7, evicting one copies slots 5-6 to 6-7, nulls slot 5
    // and sets headIndex to 5.
    java.lang.System.arraycopy(this.headerTable, head + 1, this.headerTable, head + 1 + evicted, this.entryCount);
    int start = this.headIndex;
    Arrays.fill(this.headerTable, start + 1, start + 1 + evicted, null);
    this.headIndex += evicted;
  }

  public final void addEntry(HeaderEntry headerEntry) {
    int entrySize = headerEntry.size;
    int maxSize = this.maxTableSize;
    // An entry larger than the whole table empties it and is not stored.
    if (entrySize > maxSize) {
      Arrays.fill(this.headerTable, null);
      this.headIndex = this.headerTable.length - 1;
      this.entryCount = 0;
      this.tableSize = 0;
      return;
    }
    evict((this.tableSize + entrySize) - maxSize);
    // Growth happens only when every slot is taken, so headIndex is -1. The old entries go into
    // the upper half of the doubled array, which keeps their order and their end position.
    if (this.entryCount + 1 > this.headerTable.length) {
      HeaderEntry[] doubled = new HeaderEntry[this.headerTable.length * 2];
      java.lang.System.arraycopy(this.headerTable, 0, doubled, this.headerTable.length, this.headerTable.length);
      this.headIndex = this.headerTable.length - 1;
      this.headerTable = doubled;
    }
    HeaderEntry[] headerEntryArr = this.headerTable;
    int slot = this.headIndex;
    this.headIndex = slot - 1;
    headerEntryArr[slot] = headerEntry;
    this.entryCount++;
    this.tableSize += entrySize;
  }

  public final void writeString(ByteString data) {
    long code = 0L;
    int i = 0;
    long bitCount = 0L;
    // The first pass only sums code bits: 10 bytes totalling 70 bits give (70+7)>>3 = 9, which is
    // below 10, so Huffman is used.
    for (int j = 0; j < data.size(); j++) {
      int symbol = data.getByte(j) & 0xff;
      bitCount += (long) HuffmanCodec.CODE_LENGTHS[symbol];
    }
    // Huffman-encode only when that is shorter than the raw bytes.
    if ((int) (bitCount + 7L >> 3) < data.size()) {
      Buffer2 encoded = new Buffer2();
      int pendingBits = 0;
      for (; i < data.size(); i++) {
        int symbol = data.getByte(i) & 0xff;
        int symbolCode = HuffmanCodec.CODES[symbol];
        byte codeLength = HuffmanCodec.CODE_LENGTHS[symbol];
        // Only the lowest pendingBits of code are unwritten; each full byte is taken from just
        // above them.
        code = code << codeLength | symbolCode;
        pendingBits += codeLength;
        while (pendingBits >= 8) {
          pendingBits -= 8;
          encoded.writeByte((int) (code >> pendingBits));
        }
      }
      // With 3 leftover bits, they move to the top of the byte and 255 >>> 3 sets the low 5 bits.
      if (pendingBits > 0) {
        // Pad the last byte with one bits.
        encoded.writeByte((int) (code << 8 - pendingBits | 255 >>> pendingBits));
      }
      byte[] bytes = encoded.readByteArray(encoded.size);
      ByteString huffmanBytes = new ByteString(bytes);
      // The 7-bit length prefix has bit 128 set to flag Huffman data; the raw path writes it with
      // that bit clear.
      writeInteger(bytes.length, 127, 128);
      huffmanBytes.writeTo(this.out);
      return;
    }
    writeInteger(data.size(), 127, 0);
    data.writeTo(this.out);
  }

  public final void encodeHeaders(ArrayList list) {
    // Written before any header, each as a 5-bit prefix with marker 32: the smaller pending size
    // when it is below the maximum, then the maximum.
    if (this.sizeUpdatePending) {
      if (this.minTableSize < this.maxTableSize) {
        writeInteger(this.minTableSize, 31, 32);
      }
      this.sizeUpdatePending = false;
      this.minTableSize = Integer.MAX_VALUE;
      writeInteger(this.maxTableSize, 31, 32);
    }
    int count = list.size();
    for (int i = 0; i < count; i++) {
      HeaderEntry headerEntry = (HeaderEntry) list.get(i);
      ByteString name = headerEntry.name.normalize();
      ByteString value = headerEntry.value;
      int headerIndex = -1;
      int headerNameIndex = -1;
      Integer num = (Integer) StaticTable.NAME_INDEX.get(name);
      if (num != null) {
        int intValue = num.intValue() + 1;
        // NAME_INDEX is 0-based and intValue 1-based. For static indices 2 to 7 the value is also
        // compared with the next entry, so a match there gives index num+2.
        if (intValue > 1 && intValue < 8) {
          if (ExifWebpUtils.equalsNullSafe(StaticTable.ENTRIES[num.intValue()].value, value)) {
            headerNameIndex = intValue;
            headerIndex = headerNameIndex;
          } else if (ExifWebpUtils.equalsNullSafe(StaticTable.ENTRIES[intValue].value, value)) {
            headerNameIndex = intValue;
            headerIndex = num.intValue() + 2;
          } else {
            headerNameIndex = intValue;
          }
        } else {
          headerNameIndex = intValue;
        }
      }
      // Scans newest to oldest. Dynamic indices follow the static ones, so the entry at
      // headIndex+1 gets ENTRIES.length+1.
      if (headerIndex == -1) {
        int j = this.headIndex + 1;
        int length = this.headerTable.length;
        while (true) {
          if (j >= length) {
            break;
          }
          if (ExifWebpUtils.equalsNullSafe(this.headerTable[j].name, name)) {
            if (ExifWebpUtils.equalsNullSafe(this.headerTable[j].value, value)) {
              headerIndex = (j - this.headIndex) + StaticTable.ENTRIES.length;
              break;
            } else if (headerNameIndex == -1) {
              headerNameIndex = (j - this.headIndex) + StaticTable.ENTRIES.length;
            }
          }
          j++;
        }
      }
      if (headerIndex != -1) {
        // Indexed form: 7-bit prefix with the high bit set; the table is unchanged.
        writeInteger(headerIndex, 127, 128);
      } else if (headerNameIndex == -1) {
        // No name match anywhere gives a literal with a new name (0x40) and incremental indexing,
        // so the entry is also stored.
        this.out.writeByte(64);
        writeString(name);
        writeString(value);
        addEntry(headerEntry);
      } else if (name.startsWith(HeaderEntry.PSEUDO_PREFIX, HeaderEntry.PSEUDO_PREFIX.size()) && !HeaderEntry.INDEXED_PSEUDO_HEADER.equals(name)) {
        // Pseudo headers other than the indexed one are written without indexing.
        writeInteger(headerNameIndex, 15, 0);
        // addEntry is skipped here, so the table changes only where the decoder's would.
        writeString(value);
      } else {
        // Name index as a 6-bit prefix with 64 set, then the literal value, then the entry is
        // stored.
        writeInteger(headerNameIndex, 63, 64);
        writeString(value);
        addEntry(headerEntry);
      }
    }
  }

  /** Writes a prefix-coded integer: the low bits go into the first byte, the rest as 7-bit groups. */
  public final void writeInteger(int value, int prefixMask, int bits) {
    // A value equal to the mask does not fit, so it takes the multi-byte path and ends with a 0
    // byte.
    if (value < prefixMask) {
      this.out.writeByte(value | bits);
      return;
    }
    // For example, 1337 with mask 31 gives a first byte with all prefix bits set, then 154 (26
    // plus the continuation bit), then 10.
    this.out.writeByte(bits | prefixMask);
    int remaining = value - prefixMask;
    while (remaining >= 128) {
      this.out.writeByte((remaining & 127) | 128);
      remaining >>>= 7;
    }
    this.out.writeByte(remaining);
  }
}
