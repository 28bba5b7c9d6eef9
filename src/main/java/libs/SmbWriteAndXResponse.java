/*
 * SMB write-and-X response: only the parameter block is read, for the count, and writing setup or
 * data and reading data add no bytes.
 */
package libs;

public final class SmbWriteAndXResponse extends SmbAndXMessage {
    public long count;

    @Override
    public final int writeSetup(final int n, final byte[] array) {
        return 0;
    }

    @Override
    public final int readParameters(final int n, final byte[] array) {
        // Masking keeps the low 16 bits unsigned, so 0xFFFF reads as 65535 instead of -1.
        this.count = (SmbResponse.readInt2(n, array) & 0xFFFFL);
        // Reports 8 bytes of parameters consumed.
        return 8;
    }

    @Override
    public final int writeData(final int n, final byte[] array) {
        return 0;
    }

    @Override
    public final java.lang.String toString() {
        return new java.lang.String(BuilderUtil.appendLong(new StringBuilder("SmbComWriteAndXResponse[").append(super.toString()).append(",count="), this.count, "]"));
    }

    @Override
    public final int readData(final int n, final byte[] array) {
        return 0;
    }
}
