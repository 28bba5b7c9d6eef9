package libs;

public final class BufferedSession extends AbstractSftpMessage {
    public int code;
    public ArchiveHeader2 header;
    public byte[] data;
}
