package libs;

/**
 * An SMB1 message that can carry a second command in the same packet (an "AndX" message): its
 * parameter words begin with the next command, a reserved byte and the offset of that
 * command's block from the header. Each kind writes and reads the words and bytes after those.
 */
public abstract class SmbAndXMessage extends SmbResponse {
    /** The command that follows in the same packet, or null where none does. */
    public SmbResponse andx;
    /** The next command as last read, 0xFF for none. */
    public int andxCommand = 0xFF;
    /** The offset of the next command's block from the header, as last read. */
    public int andxOffset;

    public SmbAndXMessage() {
    }

    public SmbAndXMessage(SmbResponse andx) {
        this.andx = andx;
    }

    /**
     * Writes this kind's own parameter words, those after the AndX block; returns the bytes
     * written. A message with nothing of its own writes none.
     */
    public int writeSetup(int dstIndex, byte[] dst) {
        return 0;
    }

    /** Reads this kind's own parameter words; returns the bytes read. A message with none reads none. */
    public int readParameters(int bufferIndex, byte[] buffer) {
        return 0;
    }

    /** Writes this kind's data bytes; returns the bytes written. A message with none writes none. */
    public int writeData(int dstIndex, byte[] dst) {
        return 0;
    }

    /** Reads this kind's data bytes; returns the bytes read. A message with none reads none. */
    public int readData(int bufferIndex, byte[] buffer) {
        return 0;
    }

    /** The AndX block (next command, reserved byte, offset filled in by encode) and this kind's words. */
    @Override
    public int writeParameterWords(int dstIndex, byte[] dst) {
        dst[dstIndex] = andx == null ? (byte) 0xFF : andx.command;
        dst[dstIndex + 1] = 0;
        writeInt2(0, dstIndex + 2, dst);
        return 4 + writeSetup(dstIndex + 4, dst);
    }

    @Override
    public int writeCommand(int dstIndex, byte[] dst) {
        return writeData(dstIndex, dst);
    }

    @Override
    public int readParameterWords(int bufferIndex, byte[] buffer) {
        andxCommand = buffer[bufferIndex] & 0xFF;
        andxOffset = readInt2(bufferIndex + 2, buffer);
        return 4 + readParameters(bufferIndex + 4, buffer);
    }

    @Override
    public int readDataBytes(int bufferIndex, byte[] buffer) {
        return readData(bufferIndex, buffer);
    }

    /** Writes the message and, after it, the block of the command it carries, linked by offset. */
    @Override
    public int encode(byte[] dst, int dstIndex) {
        int written = super.encode(dst, dstIndex);
        if (andx == null) {
            return written;
        }
        int next = dstIndex + written;
        writeInt2(next - headerStart, headerStart + HEADER_LENGTH + 1 + 2, dst);
        andx.headerStart = headerStart;
        andx.useUnicode = useUnicode;
        next += andx.writeBlock(next, dst);
        length = next - dstIndex;
        return length;
    }

    /** Reads the message and, where a carried command follows and andx is set, that command's block. */
    @Override
    public int decode(byte[] buffer, int bufferIndex) {
        int read = super.decode(buffer, bufferIndex);
        if (andx == null || andxCommand == 0xFF || wordCount == 0) {
            return read;
        }
        andx.headerStart = headerStart;
        andx.useUnicode = useUnicode;
        int end = headerStart + andxOffset + andx.readBlock(headerStart + andxOffset, buffer);
        length = Math.max(read, end - bufferIndex);
        return length;
    }

    @Override
    public String toString() {
        return super.toString() + ",andxCommand=0x" + HexUtil.toPaddedHex(andxCommand, 2) + ",andxOffset=" + andxOffset;
    }
}
