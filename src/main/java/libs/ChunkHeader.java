package libs;

/**
 * The header every chunk of a compiled Android resource file starts with: the chunk's type, the
 * size of its header and its whole size in bytes.
 */
public class ChunkHeader {
    public short type;
    public short headerSize;
    /** The whole chunk's size, header included (unsigned 32-bit). */
    public long size;

    public ChunkHeader() {
    }

    public ChunkHeader(short type, short headerSize, long size) {
        this.type = type;
        this.headerSize = headerSize;
        this.size = size;
    }
}
