package libs;

/** A complete Ogg packet with the page it ends on and whether it begins or ends its stream. */
public final class HeaderPacket extends Packet {
    public OggPage page;
    public boolean beginOfStream;
    public boolean endOfStream;

    public HeaderPacket(byte kind, byte[] data) {
        super(kind, data);
    }
}
