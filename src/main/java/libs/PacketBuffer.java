/*
 * Pairs a packet header with its payload bytes, both set once at construction.
 */
package libs;

public final class PacketBuffer {
    public final PacketHeader header;
    public final byte[] payload;

    public PacketBuffer(final PacketHeader header, final byte[] payload) {
        this.header = header;
        this.payload = payload;
    }
}
