package libs;

/**
 * One box of a JPEG XL container kept to be written again: its header bytes (size and type) and
 * its payload bytes.
 */
public final class JxlBox {
    public final byte[] header;
    public final byte[] payload;

    public JxlBox(byte[] header, byte[] payload) {
        this.header = header;
        this.payload = payload;
    }
}
