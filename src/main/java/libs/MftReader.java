/*
 * Reads fixed-size records by number from a stream whose record size comes from the NTFS boot
 * sector held in the shared CipherState. The stream's total length is computed once, cached in
 * cachedLength, and used to refuse reads beyond it.
 */
package libs;

public final class MftReader extends RecordBase {
    public long cachedLength;

    public MftReader(CipherState state, long number, byte[] data) {
        super(state, number, data);
    }

    public RecordBase readRecord(long recordNumber) throws java.io.IOException {
        CipherState state = this.state;
        NtfsBootSector boot = (NtfsBootSector) state.bootSector;
        int recordSize = boot.bytesPerRecord;

        // The multiplication is done in long so large record numbers cannot overflow int; for
        // example, size 1024 and record 5 span bytes 5120 to 6144.
        long start = (long) recordSize * recordNumber;
        long end = start + (long) recordSize;

        // Lazily compute and cache the total length on first access.
        long length = this.cachedLength;
        // Zero also means "not yet computed", so a real length of 0 is recomputed on every call.
        if (length == 0) {
            length = computeLength();
            this.cachedLength = length;
        }

        // The whole record must fit inside the length, so a partial last record is refused.
        if (end <= length) {
            byte[] buf = new byte[recordSize];
            readRaw(start, recordSize, buf);
            RecordBase result = new RecordBase(state, recordNumber, buf);
            result.init();
            return result;
        }

        // Past the end, the start offset is logged and null is returned, so callers must check for
        // null.
        ErrorLog.logMessage(StringHelper.appendLong(start,
            "Attempt to read past the end of the MFT, offset: "));
        return null;
    }
}
