/*
 * Decodes a book header from a byte array into public int fields, then reads an optional EXTH
 * record list, and finally locates the data that follows the header. parseHeader reads fields at
 * fixed offsets. It uses the header length stored at offset 20 to decide which optional fields
 * exist and where the EXTH block lies. It fills exth only when flag bit 0x40 is set. toString
 * prints every field, showing textEncoding through ContentPart.charsetForCodePage.
 */
package libs;

import java.util.ArrayList;

public final class MobiHeader extends ContentPart {

    public int huffmanRecordOffset;
    public int huffmanRecordCount;
    public int huffmanTableOffset;
    public int huffmanTableLength;
    public int exthFlags;
    /**
     * Null until parseHeader finds the 0x40 EXTH flag and reads all its records; an aborted EXTH
     * read leaves this field unchanged.
     */
    public ObjectPool exth;
    public int encryptionType;
    public int unused1;
    public int minVersion;
    public int fileVersion;
    public int inputLanguage;
    public int outputLanguage;
    public int orthographicIndex;
    public int inflectionIndex;
    public int locale;
    public int mobiType;
    public int recordSize;
    public int indexNames;
    public int indexKeys;
    public int unused0;
    public int uniqueId;
    public int textLength;
    public int extraIndex0;
    public int compression;
    public int textEncoding;
    public int recordCount;
    public int extraIndex1;
    public int extraIndex2;
    public int extraIndex3;
    public int extraIndex4;
    public int extraIndex5;
    public int firstNonBookIndex;
    public int firstImageIndex;
    public int fullNameOffset;
    public int fullNameLength;
    public int recordDataOffset;
    /**
     * parseHeader never assigns this field, so it must already hold the total length, because the
     * trailer length is computed as totalLength minus the trailer offset.
     */
    public int totalLength;

    @Override
    public final String toString() {
        return "recordDataOffset > " + this.recordDataOffset + "compression > " + this.compression + "unused0 > " + this.unused0 + "textLength > " + this.textLength + "recordCount > " + this.recordCount + "recordSize > " + this.recordSize + "encryptionType > " + this.encryptionType + "unused1 > " + this.unused1 + "mobiType > " + this.mobiType + "textEncoding > " + ContentPart.charsetForCodePage(this.textEncoding) + "uniqueID > " + this.uniqueId + "fileVersion > " + this.fileVersion + "orthographicIndex > " + this.orthographicIndex + "inflectionIndex > " + this.inflectionIndex + "indexNames > " + this.indexNames + "indexKeys > " + this.indexKeys + "extraIndex0 > " + this.extraIndex0 + "extraIndex1 > " + this.extraIndex1 + "extraIndex2 > " + this.extraIndex2 + "extraIndex3 > " + this.extraIndex3 + "extraIndex4 > " + this.extraIndex4 + "extraIndex5 > " + this.extraIndex5 + "firstNonBookIndex > " + this.firstNonBookIndex + "fullNameOffset > " + this.fullNameOffset + "fullNameLength > " + this.fullNameLength + "locale > " + this.locale + "inputLanguage > " + this.inputLanguage + "outputLanguage > " + this.outputLanguage + "minVersion > " + this.minVersion + "firstImageIndex > " + this.firstImageIndex + "huffmanRecordOffset > " + this.huffmanRecordOffset + "huffmanRecordCount > " + this.huffmanRecordCount + "huffmanTableOffset > " + this.huffmanTableOffset + "huffmanTableLength > " + this.huffmanTableLength + "exthFlags > " + this.exthFlags;
    }

    /**
     * Expects book to start at the header itself, since every offset here is absolute within the
     * array; each field is 2 or 4 bytes wide, as the second readUInt argument shows.
     */
    public final void parseHeader(byte[] book) {
        int trailerOffset = 0;
        this.compression = ByteUtils2.readUInt(0, 2, book);
        this.unused0 = ByteUtils2.readUInt(2, 2, book);
        this.textLength = ByteUtils2.readUInt(4, 4, book);
        this.recordCount = ByteUtils2.readUInt(8, 2, book);
        this.recordSize = ByteUtils2.readUInt(10, 2, book);
        this.encryptionType = ByteUtils2.readUInt(12, 2, book);
        this.unused1 = ByteUtils2.readUInt(14, 2, book);
        ByteUtils2.setValue(ByteUtils2.copyRange(16, 4, book), null);
        // The header length drives both the optional-field guards below and the EXTH position,
        // which starts 16 bytes past it.
        int headerLength = ByteUtils2.readUInt(20, 4, book);
        this.mobiType = ByteUtils2.readUInt(24, 4, book);
        this.textEncoding = ByteUtils2.readUInt(28, 4, book);
        this.uniqueId = ByteUtils2.readUInt(32, 4, book);
        this.fileVersion = ByteUtils2.readUInt(36, 4, book);
        this.orthographicIndex = ByteUtils2.readUInt(40, 4, book);
        this.inflectionIndex = ByteUtils2.readUInt(44, 4, book);
        this.indexNames = ByteUtils2.readUInt(48, 4, book);
        this.indexKeys = ByteUtils2.readUInt(52, 4, book);
        this.extraIndex0 = ByteUtils2.readUInt(56, 4, book);
        this.extraIndex1 = ByteUtils2.readUInt(60, 4, book);
        this.extraIndex2 = ByteUtils2.readUInt(64, 4, book);
        this.extraIndex3 = ByteUtils2.readUInt(68, 4, book);
        this.extraIndex4 = ByteUtils2.readUInt(72, 4, book);
        this.extraIndex5 = ByteUtils2.readUInt(76, 4, book);
        this.firstNonBookIndex = ByteUtils2.readUInt(80, 4, book);
        this.fullNameOffset = ByteUtils2.readUInt(84, 4, book);
        this.fullNameLength = ByteUtils2.readUInt(88, 4, book);
        this.locale = ByteUtils2.readUInt(92, 4, book);
        this.inputLanguage = ByteUtils2.readUInt(96, 4, book);
        this.outputLanguage = ByteUtils2.readUInt(100, 4, book);
        this.minVersion = ByteUtils2.readUInt(104, 4, book);
        this.firstImageIndex = ByteUtils2.readUInt(108, 4, book);
        this.huffmanRecordOffset = ByteUtils2.readUInt(112, 4, book);
        this.huffmanRecordCount = ByteUtils2.readUInt(116, 4, book);
        this.huffmanTableOffset = ByteUtils2.readUInt(120, 4, book);
        this.huffmanTableLength = ByteUtils2.readUInt(124, 4, book);
        this.exthFlags = ByteUtils2.readUInt(128, 4, book);
        // Each optional field is read only when headerLength covers its end, so a 200-byte header
        // reads offsets 192 and 194 but stops before 200.
        if (headerLength >= 194) ByteUtils2.readUInt(192, 2, book);
        if (headerLength >= 196) ByteUtils2.readUInt(194, 2, book);
        if (headerLength >= 204) ByteUtils2.readUInt(200, 4, book);
        if (headerLength >= 208) ByteUtils2.readUInt(204, 4, book);
        if (headerLength >= 212) ByteUtils2.readUInt(208, 4, book);
        if (headerLength >= 216) ByteUtils2.readUInt(212, 4, book);
        if (headerLength >= 228) ByteUtils2.readUInt(224, 4, book);
        if (headerLength >= 232) ByteUtils2.readUInt(228, 4, book);
        if (headerLength >= 244) ByteUtils2.readUInt(240, 4, book);
        if (headerLength >= 248) ByteUtils2.readUInt(244, 4, book);
        if (headerLength >= 256) ByteUtils2.readUInt(252, 4, book);
        if (headerLength >= 264) ByteUtils2.readUInt(260, 4, book);
        if (headerLength >= 268) ByteUtils2.readUInt(264, 4, book);
        if (headerLength >= 276) ByteUtils2.readUInt(272, 4, book);
        // Bit 0x40 of exthFlags marks an EXTH block; without it no records are read here.
        if ((this.exthFlags & 0x40) != 0) {
            int exthOffset = headerLength + 16;
            ObjectPool result = new ObjectPool((byte) 1, exthOffset);
            ByteUtils2.setValue(ByteUtils2.copyRange(exthOffset, 4, book), null);
            // The record count sits 8 bytes into the EXTH block, and records begin 12 bytes in, at
            // headerLength + 28.
            int count = ByteUtils2.bytesToInt(ByteUtils2.copyRange(headerLength + 24, 4, book));
            long available = (long) book.length - ((long) headerLength + 28L);
            // Every record takes at least 8 bytes, so a count above the remaining bytes divided by
            // 8 cannot fit; for a 1000-byte book with headerLength 232, 740 bytes remain and at
            // most 92 records pass.
            if (count < 0 || (long) count > available / 8L) {
                ErrorLog.logError("Invalid EXTH record count");
                // Returning here skips both the exth assignment and the trailer lookup at the end.
                return;
            }
            result.items = new ArrayList(count);
            for (int i = 0; i < count; ++i) {
                // each record starts after all previously read records (8-byte header + data)
                int offset = headerLength + 28;
                // The offset is rebuilt from scratch for each record by summing the sizes of all
                // earlier records, so the work grows with the square of count.
                for (int j = 0; j < i; ++j) {
                    byte[] data = ((ExthRecord) result.items.get(j)).data;
                    offset += (data != null ? data.length : 0) + 8;
                }
                int type = ByteUtils2.readUInt(offset, 4, book);
                ExthRecord record = new ExthRecord();
                record.type = type;
                int len = ByteUtils2.readUInt(offset + 4, 4, book);
                // The stored length includes the 8-byte type and length header, so a value below 8
                // cannot describe a record; a stored 20 yields 12 data bytes starting at offset +
                // 8.
                if (len < 8) {
                    ErrorLog.logError("Invalid EXTH record length");
                    return;
                }
                offset += 8;
                len -= 8;
                record.data = ByteUtils2.copyRange(offset, len, book);
                result.items.add(record);
            }
            // Assigned only after every record has parsed, so a failed read never leaves a partial
            // list in exth.
            this.exth = result;
        }
        // Reads the field rather than result, so an exth left over from an earlier call also
        // counts toward the trailer offset.
        ObjectPool exth = this.exth;
        if (exth != null) {
            ArrayList records = exth.items;
            int size = records.size();
            int recordsLength = 0;
            int index = 0;
            while (index < size) {
                Object record = records.get(index);
                index++;
                byte[] data = ((ExthRecord) record).data;
                recordsLength += (data != null ? data.length : 0) + 8;
            }
            // The extra 12 bytes cover the EXTH block header that comes before the records.
            int exthLength = recordsLength + 12;
            // Padding is taken from recordsLength, which gives the same result as padding
            // exthLength because 12 is a multiple of 4; records totalling 30 bytes get 2 padding
            // bytes, making the trailer offset 2 + 42 + 280 = 324.
            int remainder = recordsLength % 4;
            if (remainder != 0) {
                trailerOffset = 4 - remainder;
            }
            trailerOffset += exthLength;
        }
        // The fixed 280 is added whether or not an EXTH block was read.
        trailerOffset += 280;
        ByteUtils2.copyRange(trailerOffset, this.totalLength - trailerOffset, book);
    }
}
