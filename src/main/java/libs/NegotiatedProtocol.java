package libs;

/**
 * What a NEGOTIATE agreed on (MS-SMB2 2.2.4): the dialect and the largest read, write and
 * transact the server takes.
 */
public final class NegotiatedProtocol {

    public final FileIdentifier dialect;
    public final int maxTransactSize;
    public final int maxReadSize;
    public final int maxWriteSize;

    public NegotiatedProtocol(FileIdentifier dialect, int maxTransactSize, int maxReadSize, int maxWriteSize) {
        this.dialect = dialect;
        this.maxTransactSize = maxTransactSize;
        this.maxReadSize = maxReadSize;
        this.maxWriteSize = maxWriteSize;
    }
}
