package libs;

/**
 * An open named pipe on an IPC$ share (MS-SMB2 3.2.4.20.3): a message written to it is answered
 * by the service behind the pipe. {@link #transact} writes one message and reads the start of the
 * answer in one IOCTL; {@link #read} reads what is left of a longer answer.
 */
public final class NamedPipe extends AbstractFileHandle {

    /** FSCTL_PIPE_TRANSCEIVE (MS-FSCC 2.3.49). */
    public static final long FSCTL_PIPE_TRANSCEIVE = 0x0011C017L;

    public NamedPipe(ClientHandle fileId, PipeShare share, OpenRequest path) {
        super(fileId, path, share);
    }

    /**
     * Writes message to the pipe and returns the answer, or as much of it as one IOCTL response
     * holds; the rest, if any, comes from {@link #read}.
     */
    public byte[] transact(byte[] message) {
        SmbTreeConnection tree = this.session;
        // Success, or STATUS_BUFFER_OVERFLOW when the answer is longer than the response holds.
        return ((IoctlResponse) SmbTreeConnection.awaitResponse(tree.sendRequestData(this.fileId, FSCTL_PIPE_TRANSCEIVE, message),
                "IOCTL", this.fileId, StatusFilter.QUERY_INFO, tree.transactTimeout)).outputBuffer;
    }

    /**
     * Reads the next bytes the service has written to the pipe, at most the share's read size.
     */
    public byte[] read() {
        SmbTreeConnection tree = this.session;
        ReadResponse response = (ReadResponse) SmbTreeConnection.awaitResponse(
                tree.sendRequest(new ReadRequest(tree.share, this.fileId, tree.sessionId, tree.treeId, 0L, tree.maxReadSize)),
                "Read", this.fileId, StatusFilter.QUERY_INFO, tree.readTimeout);
        byte[] bytes = new byte[response.dataLength];
        System.arraycopy(response.data, response.dataOffset, bytes, 0, bytes.length);
        return bytes;
    }
}
