package libs;

import java.nio.charset.StandardCharsets;

/**
 * An SMB transaction request; its parameters and data are laid out in requestBuffer, a buffer
 * taken from BufferPool for the exchange.
 *
 * The message is a SMB_COM_TRANSACTION (command 0x25, which names a pipe or mailslot) or a
 * SMB_COM_TRANSACTION2 (0x32): 14 parameter words of counts and offsets and the kind's setup
 * words, then the name, the parameters and the data. Each kind writes its setup words, its
 * parameters and its data; the whole transaction goes in one message.
 */
public abstract class TransactionRequest extends SmbResponse {
    /** Command of a transaction that names its target (a pipe or a mailslot). */
    public static final int SMB_COM_TRANSACTION = 0x25;
    /** Parameters and data each start at an offset that is a multiple of this. */
    public static final int PADDING_SIZE = 2;

    public byte[] requestBuffer;
    /** The transaction's own command: a TRANS2 or named pipe function. */
    public byte subCommand;
    public int totalParameterCount;
    public int totalDataCount;
    /** The most parameter bytes the answer may hold. */
    public int maxParameterCount;
    /** The most data bytes the answer may hold. */
    public int maxDataCount;
    /** Setup words the kind writes. */
    public int setupCount = 1;
    /** The pipe or mailslot a SMB_COM_TRANSACTION names. */
    public String name = "";
    public int parameterCount;
    public int parameterOffset;
    public int dataCount;
    public int dataOffset;

    /** Writes the kind's setup words at offset; returns the bytes written. */
    public abstract int writeData(int offset, byte[] dst);

    /** Writes the kind's parameters at the start of dst; returns the bytes written. */
    public abstract int writeInfoLevel(byte[] dst);

    /** Writes the kind's data at offset of dst; returns the bytes written. */
    public abstract int encodeSetup(int offset, byte[] dst);

    /**
     * Lays the parameters and data out in requestBuffer (taking one from BufferPool where none
     * is attached), then writes the counts, offsets and setup words.
     */
    @Override
    public int writeParameterWords(int dstIndex, byte[] dst) {
        if (requestBuffer == null) {
            requestBuffer = BufferPool.obtainBuffer();
        }
        parameterCount = writeInfoLevel(requestBuffer);
        dataCount = encodeSetup(parameterCount, requestBuffer);
        totalParameterCount = parameterCount;
        totalDataCount = dataCount;

        int setupBytes = writeData(dstIndex + 28, dst);
        setupCount = setupBytes / 2;
        // The data bytes follow the words and the byte count; offsets count from the header.
        int bytesStart = dstIndex + 28 + setupBytes + 2;
        int nameLength = command == SMB_COM_TRANSACTION ? stringWireLength(name, bytesStart) : 0;
        parameterOffset = pad(bytesStart + nameLength - headerStart);
        dataOffset = pad(parameterOffset + parameterCount);

        writeInt2(totalParameterCount, dstIndex, dst);
        writeInt2(totalDataCount, dstIndex + 2, dst);
        writeInt2(maxParameterCount, dstIndex + 4, dst);
        writeInt2(maxDataCount, dstIndex + 6, dst);
        // max setup count, reserved, flags, timeout and reserved: all zero
        java.util.Arrays.fill(dst, dstIndex + 8, dstIndex + 18, (byte) 0);
        writeInt2(parameterCount, dstIndex + 18, dst);
        writeInt2(parameterOffset, dstIndex + 20, dst);
        writeInt2(dataCount, dstIndex + 22, dst);
        writeInt2(dataOffset, dstIndex + 24, dst);
        dst[dstIndex + 26] = (byte) setupCount;
        dst[dstIndex + 27] = 0;
        return 28 + setupBytes;
    }

    /** Writes the name (for SMB_COM_TRANSACTION), then the parameters and data at their offsets. */
    @Override
    public int writeCommand(int dstIndex, byte[] dst) {
        int start = dstIndex;
        if (command == SMB_COM_TRANSACTION) {
            dstIndex += writeString(name, dst, dstIndex, useUnicode);
        }
        int parameterStart = headerStart + parameterOffset;
        java.util.Arrays.fill(dst, dstIndex, parameterStart, (byte) 0);
        System.arraycopy(requestBuffer, 0, dst, parameterStart, parameterCount);
        int dataStart = headerStart + dataOffset;
        java.util.Arrays.fill(dst, parameterStart + parameterCount, dataStart, (byte) 0);
        System.arraycopy(requestBuffer, parameterCount, dst, dataStart, dataCount);
        return dataStart + dataCount - start;
    }

    /** A request is written, never read: it reads no words. */
    @Override
    public int readParameterWords(int bufferIndex, byte[] buffer) {
        return 0;
    }

    /** A request is written, never read: it reads no bytes. */
    @Override
    public int readDataBytes(int bufferIndex, byte[] buffer) {
        return 0;
    }

    /** The bytes {@link #writeString} takes for str at dstIndex, padding and terminator included. */
    public int stringWireLength(String str, int dstIndex) {
        if (useUnicode) {
            return ((dstIndex - headerStart) % 2) + str.getBytes(StandardCharsets.UTF_16LE).length + 2;
        }
        return str.getBytes(OEM_CHARSET).length + 1;
    }

    /** offset rounded up to a multiple of {@link #PADDING_SIZE}. */
    public static int pad(int offset) {
        int rest = offset % PADDING_SIZE;
        return rest == 0 ? offset : offset + PADDING_SIZE - rest;
    }

    @Override
    public String toString() {
        return super.toString() + ",totalParameterCount=" + totalParameterCount + ",totalDataCount=" + totalDataCount
                + ",maxParameterCount=" + maxParameterCount + ",maxDataCount=" + maxDataCount + ",subCommand=0x"
                + HexUtil.toPaddedHex(subCommand & 0xFF, 2) + ",setupCount=" + setupCount + ",name=" + name;
    }
}
