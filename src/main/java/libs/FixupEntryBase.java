/*
 * Reads a record from a byte array at a given position and, during construction, checks and undoes
 * the sector fixups of that record in place inside the shared array. The sector size comes from
 * the NTFS boot sector held in the cipher state.
 */
package libs;


public abstract class FixupEntryBase extends ByteReader
{
    public final CipherState state;

    public FixupEntryBase (CipherState state, byte[] data, int position)
    {
        super(position, data);

        this.state = state;

        int sequenceOffset = this.readIntLE(4);
        int sequenceNumber = this.readIntLE(sequenceOffset);
        int sequenceCount = this.readIntLE(6);
        int sectorSize = ((NtfsBootSector) state.bootSector).bytesPerSector;
        // the last two bytes of each sector must hold the sequence number; put the saved values back
        for (int sector = 1; sector < sequenceCount; sector++) {
            int fixupPos = sector * sectorSize - 2;
            int savedPos = sequenceOffset + sector * 2;

            if (this.readIntLE(fixupPos) != sequenceNumber) {
                ErrorLog.fail("Fixup error");
                throw null;
            }

            int savedValue = this.readIntLE(savedPos);
            byte[] bytes = (byte[]) this.location;
            // The write goes into the backing array at an absolute index, so the caller's data is
            // changed.
            CancelChecks.putShort(this.position + fixupPos, savedValue, bytes);
        }

    }
}
