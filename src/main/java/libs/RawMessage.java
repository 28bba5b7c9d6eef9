package libs;

/**
 * A received SMB 3.1.1 compressed message (MS-SMB2 2.2.42): the compression transform header,
 * read when the message is made, and the bytes that follow it, still compressed.
 */
public class RawMessage {
    /** The size the message has once decompressed. */
    public final long originalSize;
    /** The compression algorithm code (1 LZNT1, 2 LZ77, 3 LZ77+Huffman, 4 Pattern_V1). */
    public final int algorithm;
    /** The flags; 1 marks a chained payload. */
    public final int flags;
    /** Without chaining, the offset of the compressed data after the header; else its length. */
    public final long offset;
    /** The bytes after the 16-byte header. */
    public final byte[] payload;

    public RawMessage(byte[] data) {
        OutputBuffer in = new OutputBuffer(true, data);
        in.skip(4);
        this.originalSize = in.readUInt32();
        this.algorithm = in.readUInt16();
        this.flags = in.readUInt16();
        this.offset = in.readUInt32();
        this.payload = in.readBytes(data.length - 16);
    }
}
