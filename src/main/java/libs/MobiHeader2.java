/*
 * Builds a MOBI header record. writeTo emits a 16-byte prefix (compression, text length, record
 * count and size, encryption), then the 264-byte block that starts with "MOBI", then an EXTH block
 * of the typed records in records when exthFlags has bit 0x40, and last trailingData. When records
 * is set, size() returns the same byte count that writeTo emits, so the field layout and the two
 * methods must change together. writeTo sends the bytes to the caller's stream and also returns a
 * copy of them, and getRecordsByType selects EXTH records by their RecordType.
 */
package libs;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public final class MobiHeader2 extends EncodedContent {
	
	public int recordDataLength;
	/**
	 * Its items are ByteSource EXTH records, each with a type id and optional data.
	 */
	public ObjectPool records;

	public int compression;
	public int unused0;
	public int textLength;
	public int recordCount;
	public int recordSize;
	public int encryptionType;
	public int unused1;
	
	public int mobiType;
	public int textEncoding;
	public int uniqueId;
	
	public int fileVersion;
	public int orthographicIndex;
	public int inflectionIndex;
	public int indexNames;
	public int indexKeys;
	
	public int extraIndex0;
	public int extraIndex1;
	public int extraIndex2;
	public int extraIndex3;
	public int extraIndex4;
	public int extraIndex5;
	
	public int firstNonBookIndex;
	public int fullNameOffset;
	public int fullNameLength;
	public int locale;
	public int inputLanguage;
	public int outputLanguage;
	public int minVersion;
	public int firstImageIndex;
	public int huffmanRecordOffset;
	public int huffmanRecordCount;
	public int huffmanTableOffset;
	public int huffmanTableLength;
	public int exthFlags;
	
	public int firstContentRecord;
	public int lastContentRecord;
	public int fcisRecord;
	public int fcisCount;
	public int flisRecord;
	public int flisCount;
	public int srcsIndex;
	public int srcsCount;
	public int extraDataFlags;
	public int primaryIndexRecord;
	public int skeletonIndex;
	public int guideIndex;
	/** The record number of the DATP record (content type 10), written after skeletonIndex; -1 when none. */
	public int type10Index = -1;
	/** The DRM record count and size written after the DRM offset; 0 while the book has no DRM. */
	public int pendingCount, pendingSize;
	public int extendedValue1;
	public int extendedValue2;
	public byte[] trailingData;
	public int recordDataOffset;
	/**
	 * The index of the PDB record holding this header; the record numbers in its EXTH records
	 * count from it.
	 */
	public int headerOffset;
	
	/**
	 * The length written after "MOBI". It counts from "MOBI" through the final zero before EXTH:
	 * 20 + 20 + 24 + 52 + 32 + 20 + 8 + 4 + 4 + 16 + 8 + 8 + 8 + 4 + 4 + 4 + 4 + 4 + 4 + 4 + 4 + 4
	 * + 4 = 264.
	 */
	private static final int HEADERLEN = 264;
	/**
	 * The prefix written before "MOBI": seven fields of 2 + 2 + 4 + 2 + 2 + 2 + 2 bytes.
	 */
	private static final int FIXEDLEN = 16;

	//compute the length of the complete header
	@Override
	public final int size() {
		ObjectPool genericHeader = records;
		int length = 0;
		// EXTH is counted only when records is set and exthFlags has 0x40, the condition under
		// which writeTo emits it.
		if (genericHeader != null && (exthFlags & 0x40) != 0) {
			// EXTH block: 12-byte header, 8 bytes per record plus its data, padded to 4 bytes
			int pmdbLength = 0;
			// Each record takes an 8-byte type and length header plus its data, and null data
			// counts as 0 bytes.
			for (Object recObject : genericHeader.items) {
			    ByteSource rec = (ByteSource) recObject;
				pmdbLength += 8 + (rec.data != null ? rec.data.length : 0);
			}
			// Example: two records with 4 and 5 data bytes give 12 + 13 = 25, remainder 1, padding
			// 3, so the block is 12 + 25 + 3 = 40 bytes.
			int mod = pmdbLength % 4;
			int padding = 0;
			if (mod != 0) {
				padding = 4 - mod;
			}
			length = padding + pmdbLength + 12;
		}
		length += FIXEDLEN + HEADERLEN;
		// trailingData must be non-null here and in writeTo.
		length += trailingData.length;
		return length;
	}
	
	@Override
	public final byte[] writeTo(OutputStream stream) throws IOException {
		// The tee sends each byte both to stream and to bo, so the array returned at the end
		// matches exactly what the stream received.
		ByteBuffer2 bo = new ByteBuffer2();
		TeeOutputStream os = new TeeOutputStream(stream, bo);
		BinaryOutput.writeInt(compression, 2, os);
		BinaryOutput.writeInt(unused0, 2, os);
		BinaryOutput.writeInt(textLength, 4, os);
		BinaryOutput.writeInt(recordCount, 2, os);
		BinaryOutput.writeInt(recordSize, 2, os);
		BinaryOutput.writeInt(encryptionType, 2, os);
		BinaryOutput.writeInt(unused1, 2, os);
		
		// MOBI header
		BinaryOutput.writeString("MOBI", 4, os);
		// Always the constant, not a field, so size() and the written length stay in step.
		BinaryOutput.writeInt(HEADERLEN, 4, os); //header length
		BinaryOutput.writeInt(mobiType, 4, os);
		BinaryOutput.writeInt(textEncoding, 4, os);
		BinaryOutput.writeInt(uniqueId, 4, os);
		
		BinaryOutput.writeInt(fileVersion, 4, os);
		BinaryOutput.writeInt(orthographicIndex, 4, os);
		BinaryOutput.writeInt(inflectionIndex, 4, os);
		BinaryOutput.writeInt(indexNames, 4, os);
		BinaryOutput.writeInt(indexKeys, 4, os);
		
		BinaryOutput.writeInt(extraIndex0, 4, os);
		BinaryOutput.writeInt(extraIndex1, 4, os);
		BinaryOutput.writeInt(extraIndex2, 4, os);
		BinaryOutput.writeInt(extraIndex3, 4, os);
		BinaryOutput.writeInt(extraIndex4, 4, os);
		BinaryOutput.writeInt(extraIndex5, 4, os);
		
		BinaryOutput.writeInt(firstNonBookIndex, 4, os);
		BinaryOutput.writeInt(fullNameOffset, 4, os);
		BinaryOutput.writeInt(fullNameLength, 4, os);
		BinaryOutput.writeInt(locale, 4, os);
		BinaryOutput.writeInt(inputLanguage, 4, os);
		BinaryOutput.writeInt(outputLanguage, 4, os);
		BinaryOutput.writeInt(minVersion, 4, os);
		BinaryOutput.writeInt(firstImageIndex, 4, os);
		BinaryOutput.writeInt(huffmanRecordOffset, 4, os);
		BinaryOutput.writeInt(huffmanRecordCount, 4, os);
		BinaryOutput.writeInt(huffmanTableOffset, 4, os);
		BinaryOutput.writeInt(huffmanTableLength, 4, os);
		BinaryOutput.writeInt(exthFlags, 4, os);
		
		// 32 zero bytes fill this span.
		BinaryOutput.writeBytes(os, new byte[32], 32);
		// An unknown -1, then the DRM offset (-1: none), count, size and flags.
		BinaryOutput.writeInt(-1, 4, os);
		BinaryOutput.writeInt(-1, 4, os);
		BinaryOutput.writeInt(pendingCount, 4, os);
		BinaryOutput.writeInt(pendingSize, 4, os);
		BinaryOutput.writeInt(0, 4, os);
		
		BinaryOutput.writeBytes(os, new byte[8], 8);
		// These two are 2-byte fields, unlike their 4-byte neighbours.
		BinaryOutput.writeInt(firstContentRecord, 2, os);
		BinaryOutput.writeInt(lastContentRecord, 2, os);
		// A constant 1, not taken from any field.
		BinaryOutput.writeInt(1, 4, os);
		BinaryOutput.writeInt(fcisRecord, 4, os);
		BinaryOutput.writeInt(fcisCount, 4, os);
		BinaryOutput.writeInt(flisRecord, 4, os);
		BinaryOutput.writeInt(flisCount, 4, os);
		BinaryOutput.writeBytes(os, new byte[8], 8);
		BinaryOutput.writeInt(srcsIndex, 4, os);
		BinaryOutput.writeInt(srcsCount, 4, os);
		BinaryOutput.writeInt(-1, 4, os);
		BinaryOutput.writeInt(-1, 4, os);
		BinaryOutput.writeInt(extraDataFlags, 4, os);
		BinaryOutput.writeInt(primaryIndexRecord, 4, os);
		BinaryOutput.writeInt(-1, 4, os);
		BinaryOutput.writeInt(skeletonIndex, 4, os);
		BinaryOutput.writeInt(type10Index, 4, os);
		BinaryOutput.writeInt(guideIndex, 4, os);
		BinaryOutput.writeInt(extendedValue1, 4, os);
		BinaryOutput.writeInt(0, 4, os);
		BinaryOutput.writeInt(extendedValue2, 4, os);
		BinaryOutput.writeInt(0, 4, os);
		
		//EXTH header follows the mobi header, is optional
		if((exthFlags & 0x40) != 0){
			// records must be non-null whenever bit 0x40 is set, since it is iterated without a
			// check.
			ObjectPool genericHeader = records;
	        BinaryOutput.writeString("EXTH", 4, os);
	        int pmdbLength = 0;
	        for (Object recObject : genericHeader.items) {
	            ByteSource rec = (ByteSource) recObject;
	        	pmdbLength += 8 + (rec.data != null ? rec.data.length : 0);
	        }
	        int mod = pmdbLength % 4;
	        int padding = 0;
	        if(mod != 0) {
	            padding = 4 - mod;
	        }
	        // The length counts the 12-byte EXTH header, the records and the padding, as in
	        // size().
	        BinaryOutput.writeInt(12 + pmdbLength + padding, 4, os);
	        BinaryOutput.writeInt(genericHeader.items.size(), 4, os);

	        for (Object recObject : genericHeader.items) {
	            ByteSource rec = (ByteSource) recObject;
	            BinaryOutput.writeInt(rec.type, 4, os);
	            // The length field includes its own 8-byte header, so a record with null data is
	            // written as length 8 with no data.
	            BinaryOutput.writeInt(8 + (rec.data != null ? rec.data.length : 0), 4, os);
	            BinaryOutput.writeBytes(os, rec.data, rec.data != null ? rec.data.length : 0);
	        }
	        
			// Recomputes the same padding as above, and writes it as zero bytes so the block ends
			// on a 4-byte boundary.
			int total = 0;
	        for (Object recObject : genericHeader.items) {
	            ByteSource rec = (ByteSource) recObject;
	        	total += 8 + (rec.data != null ? rec.data.length : 0);
	        }
	        int mo = total % 4;
	        int p = mo == 0 ? 0 : 4 - mo;
	        for(int i = 0; i < p; i++) {
	        	os.write(0);
	        }
		}
		
		BinaryOutput.writeBytes(os, trailingData, trailingData.length);
		
		// The returned copy includes the prefix, the EXTH block and trailingData.
		return bo.toByteArray();
	}
	
	/**
	 * Returns the matching records in the order of records' items. A type id is compared after
	 * mapping it through RecordType.fromId.
	 */
	public final ArrayList getRecordsByType(RecordType type) {
		ArrayList matching = new ArrayList();
		ObjectPool pmdbGenericHeader = this.records;
		Iterable<ByteSource> all = pmdbGenericHeader == null ? new SentinelList() : pmdbGenericHeader.items;
		for (ByteSource rec : all) {
			RecordType currentType = RecordType.fromId(rec.type);
        	if(currentType == type) {
        		matching.add(rec);
        	}
		}
		return matching;
	}
	
	@Override
	public final String toString() {
		// Labels and values are joined without separators, giving text such as
		// "recordDataOffset:0compression:...". Fields after exthFlags are not included.
		String r = "recordDataOffset:" + recordDataOffset +
				   "compression:" + (CompressionType) CompressionType.BY_VALUE.get(compression) + 
				   "unused0:" + unused0 +
				   "textLength:" + textLength + 
				   "recordCount:" + recordCount + 
				   "recordSize:" + recordSize + 
				   "encryptionType:" + encryptionType + 
				   "unused1:" + unused1 + 
				   "mobiType:" + mobiType + 
				   "textEncoding:" + charsetName(textEncoding) + 
				   "uniqueID:" + uniqueId +
				   "fileVersion:" + fileVersion +
				   "orthographicIndex:" + orthographicIndex +
				   "inflectionIndex:" + inflectionIndex +
				   "indexNames:" + indexNames +
				   "indexKeys:" + indexKeys +
				   "extraIndex0:" + extraIndex0 +
				   "extraIndex1:" + extraIndex1 +
				   "extraIndex2:" + extraIndex2 +
				   "extraIndex3:" + extraIndex3 +
				   "extraIndex4:" + extraIndex4 +
				   "extraIndex5:" + extraIndex5 +
				   "firstNonBookIndex:" + firstNonBookIndex +
				   "fullNameOffset:" + fullNameOffset +
				   "fullNameLength:" + fullNameLength +
				   "locale:" + locale +
				   "inputLanguage:" + inputLanguage +
				   "outputLanguage:" + outputLanguage +
				   "minVersion:" + minVersion +
				   "firstImageIndex:" + firstImageIndex +
				   "huffmanRecordOffset:" + huffmanRecordOffset +
				   "huffmanRecordCount:" + huffmanRecordCount +
				   "huffmanTableOffset:" + huffmanTableOffset +
				   "huffmanTableLength:" + huffmanTableLength +
				   "exthFlags:" + exthFlags;
		
		return r;
		
	}

	public MobiHeader2(int id, byte[] bytes) {
        super(id, bytes);
    }

	
}
