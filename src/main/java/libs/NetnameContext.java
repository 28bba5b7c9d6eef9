package libs;

/**
 * The SMB 3.1.1 network name context (MS-SMB2 2.2.3.1.4): the server name the client connects
 * to, in UTF-16.
 */
public final class NetnameContext extends SmbNegotiateContext {

    /** The server name. */
    public java.lang.String netName;

    public NetnameContext(Smb2ContextType negotiateType) {
        super(negotiateType);
    }

    /**
     * Writes the name, and returns how many bytes that took.
     */
    @Override
    public int getSize(OutputBuffer f) {
        int start = f.writePosition;
        f.writeString(this.netName, Charsets3.UTF_16LE);
        return f.writePosition - start;
    }

    /**
     * Reads the name: every byte left before the padding of the context.
     */
    @Override
    public void writeBody(OutputBuffer f) throws ValidationException2 {
        int start = f.position - 8;
        f.position = start + 2;
        int dataLength = f.endian.readUInt16(f);
        f.skip(4);
        this.netName = f.readString(dataLength / 2, Charsets3.UTF_16LE);
    }
}
