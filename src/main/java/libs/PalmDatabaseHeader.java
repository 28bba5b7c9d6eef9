/*
 * Reads a Palm database header and its record list from a stream. parse first takes the fixed
 * 78-byte header and decodes its fields at fixed offsets. It then reads further chunks only until
 * all the 8-byte record entries counted in the header are buffered, and slices each entry into
 * byte arrays. Every failure, checked ones included, leaves parse unchanged.
 */
package libs;

import java.io.InputStream;
import java.io.InterruptedIOException;

public final class PalmDatabaseHeader {
    private static final int HEADER_OFFSET = 78;

    public java.lang.String name;
    public int attributes;
    public int version;
    public long creationDate;
    public long modificationDate;
    public long lastBackupDate;
    public long modificationNumber;
    public long appInfoId;
    public long sortInfoId;
    public long type;
    public long creator;
    public long uniqueIdSeed;
    public long nextRecordListId;
    public java.util.ArrayList records;

    @Override
    public final java.lang.String toString() {
        // Labels and values are joined with no separator. records must already be set, as parse
        // does, or size() throws NullPointerException.
        java.lang.String sb = "name > " + name +
                "attributes > " + attributes +
                "version > " + version +
                "creationDate > " + creationDate +
                "modificationDate > " + modificationDate +
                "lastBackupDate > " + lastBackupDate +
                "modificationNumber > " + modificationNumber +
                "appInfoID > " + appInfoId +
                "sortInfoID > " + sortInfoId +
                "type > " + type +
                "creator > " + creator +
                "uniqueIDSeed > " + uniqueIdSeed +
                "nextRecordListID > " + nextRecordListId +
                "numRecords > " + records.size();
        return sb;
    }

    public static PalmDatabaseHeader parse(final InputStream input) {
        try {
            PalmDatabaseHeader pdbHeader = new PalmDatabaseHeader();

            byte[] buffer = new byte[HEADER_OFFSET];
            int chunkSize = 4096;
            final ByteBuffer2 bb = new ByteBuffer2(chunkSize);
            // These 78 bytes are also copied into bb, so the record offsets below count from the
            // start of the stream.
            int count = IoUtils.readChunk(input, buffer);
            bb.write(buffer, 0, count);
            // Bytes 0 to 31 hold the name, followed by two 2-byte fields at 32 and 34, then ten
            // values read at 4-byte steps from 36 to 72.
            pdbHeader.name = ByteUtils2.toText(ByteUtils2.copyRange(0, 32, buffer), null);
            pdbHeader.attributes = ByteUtils2.readInt(32, 2, buffer);
            pdbHeader.version = ByteUtils2.readInt(34, 2, buffer);
            pdbHeader.creationDate = ByteUtils2.readLong(36, buffer);
            pdbHeader.modificationDate = ByteUtils2.readLong(40, buffer);
            pdbHeader.lastBackupDate = ByteUtils2.readLong(44, buffer);
            pdbHeader.modificationNumber = ByteUtils2.readLong(48, buffer);
            pdbHeader.appInfoId = ByteUtils2.readLong(52, buffer);
            pdbHeader.sortInfoId = ByteUtils2.readLong(56, buffer);
            pdbHeader.type = ByteUtils2.readLong(60, buffer);
            pdbHeader.creator = ByteUtils2.readLong(64, buffer);
            pdbHeader.uniqueIdSeed = ByteUtils2.readLong(68, buffer);
            pdbHeader.nextRecordListId = ByteUtils2.readLong(72, buffer);
            // The 2-byte record count at 76 sets how much more to read; for example, 3 records
            // give maxBytes of 3 * 8 + 78 = 102.
            int numRecords = ByteUtils2.readInt(76, 2, buffer);
            int maxBytes = (numRecords * 8) + HEADER_OFFSET;

            final Thread currentThread = Thread.currentThread();
            boolean wasSizeLimitReached;

            do {
                buffer = new byte[chunkSize];
                count = input.read(buffer);
                if (count == -1) {
                    break;
                }
                // Interruption is checked only after a read returns data, so an interrupted thread
                // still finishes one read first.
                if (currentThread.isInterrupted()) {
                    throw new InterruptedIOException();
                }
                wasSizeLimitReached = false;
                // maxBytes is at least 78, so this check always applies. With maxBytes 102 and a
                // first chunk of 4096 bytes, count is cut to 24 and the loop ends. A chunk that
                // ends exactly at the limit does not stop the loop, so one more read follows and
                // is cut to zero bytes.
                if (maxBytes > 0 && bb.length() + count > maxBytes) {
                    count = maxBytes - bb.length();
                    wasSizeLimitReached = true;
                }
                bb.write(buffer, 0, count);
            } while (!wasSizeLimitReached);

            final byte[] bytes = bb.bytes();
            pdbHeader.records = new java.util.ArrayList(numRecords);
            for (int i = 0; i < numRecords; i++) {
                DirectoryRecord record = new DirectoryRecord();
                // Each 8-byte entry splits into a 4-byte data offset, a 1-byte attribute and a
                // 3-byte unique id, all kept as raw byte arrays.
                final byte[] recordBytes = ByteUtils2.copyRange((i * 8) + HEADER_OFFSET, 8, bytes);
                int offsetInRecord = 0;
                record.dataOffset = ByteUtils2.copyRange(offsetInRecord, 4, recordBytes);
                offsetInRecord += 4;
                record.attributes = ByteUtils2.copyRange(offsetInRecord, 1, recordBytes);
                offsetInRecord += 1;
                record.uniqueId = ByteUtils2.copyRange(offsetInRecord, 3, recordBytes);
                pdbHeader.records.add(record);
            }


            return pdbHeader;
        } catch (Throwable thrown) {
            // Rethrows the original Throwable, including IOException and InterruptedIOException,
            // even though parse declares no checked exceptions.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
