package libs;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Keeps the header offset entries in step with the content records they point to; both must be
 * updated together.
 */
public final class ThumbnailRecords {
    public PdbHeader directory;
    public MobiHeader2 ifdState;
    public ArrayList records;             // all content records, cover and thumbnail included

    /** Rewrite the offset entries of the given type with the indices of the matching content records **/
    public final void updateThumbnailOffsets(RecordType newRecord, int thumbType, int offsetDiff) {
        // offset entries of this type in the header
        ArrayList thumbPtrXIDs = (this.ifdState.getRecordsByType(newRecord));

        // all content records
        ArrayList recs = this.records;
        ArrayList thumbnails = new ArrayList();
        //loop through and get only the records of the wanted content type
        for (int i = 0; i < recs.size(); i++) {
            EncodedContent encRec = (EncodedContent)recs.get(i);

            // Collects list indices, in list order, so the n-th matching record pairs with the
            // n-th header entry below.
            if (encRec.contentType == thumbType)
                thumbnails.add(i);
        }

        // Pairing is by position, so a count mismatch would leave entries pointing at the wrong
        // records.
        if (thumbPtrXIDs.size() != thumbnails.size())
            throw new IllegalArgumentException("Found " + thumbPtrXIDs.size() + " thumbnail header but "
                    + thumbnails.size() + " really exists.");

        for (int i = 0; i < thumbPtrXIDs.size(); i++) {
            ByteSource offsetRecord = (ByteSource) thumbPtrXIDs.get(i);
            // Stored value is relative to offsetDiff, e.g. a record at index 12 with offsetDiff 10
            // is written as 2, as a 4-byte int.
            int offset = ((Integer) thumbnails.get(i)).intValue() - offsetDiff;
            byte[] data = new byte[4];
            MobiHeaderWriter.writeInt(offset, data);
            offsetRecord.data = data;
        }
    }

    /**
     * Returns the first record of the given type in list order, or null when none matches.
     */
    public final EncodedContent findRecord(int type) {
        Iterator r = records.iterator();
        while (r.hasNext()) {
            EncodedContent rec = (EncodedContent)r.next();
            if (rec.contentType == type) return rec;
        }
        return null;
    }

    /**
     * Add a cover or thumbnail record
     * @param thumbRecord The offset record type of the new record
     * @param pos The position in the references where the new position should occur
     * @param tIMGData The image data of the new record
     */
    public final void addRecord(RecordType thumbRecord, int pos, byte[] tIMGData) {
        //Add the record header data
        ByteSource thumbID = new ByteSource(thumbRecord.id);
        byte[] thumbIDData = new byte[4];
        MobiHeaderWriter.writeInt(pos, thumbIDData);
        thumbID.data = thumbIDData;
        MobiHeader2 header = this.ifdState;
        ObjectPool headerRecords = header.records;
        if (headerRecords == null) {
            headerRecords = new ObjectPool((byte) 2, 280);
            header.records = headerRecords;
        }
        headerRecords.items.add(thumbID);

        EncodedContent newRecord;
        if (thumbRecord == RecordType.COVER_OFFSET)
            newRecord = new EncodedContent(16, tIMGData);
        else if (thumbRecord == RecordType.THUMBNAIL_OFFSET)
            newRecord = new EncodedContent(17, tIMGData);
        else {
            DocumentPartProcessor.throwIllegalArgumentPrefixed(thumbRecord, "Failed to create record type ");
            return;
        }

        // pos counts from the first image record; inserting shifts every later record up by one
        // index.
        records.add(header.firstImageIndex + pos, newRecord);

        int firstContent = header.firstContentRecord;
        int firstImage = header.firstImageIndex;
        header.firstContentRecord = firstContent;
        header.firstImageIndex = firstImage;
        // The insert may have moved these records, so their indices are looked up again rather
        // than kept.
        header.fcisRecord = RecordIndex.find(8, records);
        header.flisRecord = RecordIndex.find(7, records);
        header.srcsIndex = RecordIndex.find(11, records);
        header.type10Index = RecordIndex.find(10, records);
        header.pendingCount = 0;
        header.pendingSize = 0;
        int imageBase = header.firstImageIndex;
        // Both types are rewritten because the insert also shifts any existing cover or thumbnail.
        this.updateThumbnailOffsets(RecordType.THUMBNAIL_OFFSET, 17, imageBase);
        this.updateThumbnailOffsets(RecordType.COVER_OFFSET, 16, imageBase);
    }
}
