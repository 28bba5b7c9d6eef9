package libs;

/**
 * A TRANS_TRANSACT_NMPIPE request: writes bytes to a named pipe and reads its answer in one
 * exchange. Its setup words are the function and the pipe's file id; its data the bytes.
 */
public final class PipeTransactionRequest extends TransactionRequest {
    /** The open pipe's file id. */
    public int fid;
    public byte[] data;
    /** Where the bytes start in {@link #data}. */
    public int offset;
    /** How many bytes of {@link #data} go. */
    public int length;

    /** The function and a zero byte, then the file id. */
    @Override
    public int writeData(int offset, byte[] dst) {
        dst[offset] = this.subCommand;
        dst[offset + 1] = 0;
        writeInt2(this.fid, offset + 2, dst);
        return 4;
    }

    /** The request has no parameters. */
    @Override
    public int writeInfoLevel(byte[] dst) {
        return 0;
    }

    /** The bytes written to the pipe. */
    @Override
    public int encodeSetup(int offset, byte[] dst) {
        System.arraycopy(this.data, this.offset, dst, offset, this.length);
        return this.length;
    }

    @Override
    public String toString() {
        return "TransTransactNamedPipe[" + super.toString() + ",pipeFid=" + fid + "]";
    }
}
