package libs;

import java.io.IOException;

/**
 * The header of a chunk of a binary resource file (compiled XML or resource table): its type,
 * the size of its header and the size of the whole chunk, header included. Read from a file
 * with the three values, or made for writing from a {@link ChunkType}, when the writer sets
 * {@link #chunkSize} once the chunk's content is known.
 */
public abstract class BaseServerConfig {
    /** The chunk type (0x0001 string pool, 0x0003 XML, 0x0180 resource map, ...). */
    public short type;
    /** The size of the chunk's header in bytes. */
    public short headerSize;
    /** The size of the whole chunk in bytes, header included. */
    public int chunkSize;

    /** A header as read: whole size, type and header size. */
    public BaseServerConfig(long chunkSize, int type, int headerSize) {
        this.chunkSize = (int) chunkSize;
        this.type = (short) type;
        this.headerSize = (short) headerSize;
    }

    /** A header to write, for a chunk of the type. */
    public BaseServerConfig(ChunkType chunkType) {
        this.type = chunkType.id;
        this.headerSize = chunkType.headerSize;
    }

    /** The size of the chunk's body, after its header. */
    public long getSize() {
        return (chunkSize & 0xFFFFFFFFL) - headerSize;
    }

    /** The same as {@link #getSize()}. */
    public long bodySize() {
        return getSize();
    }

    /** Writes type, header size and chunk size, then the fields that follow them ({@link #handle}). */
    public void writeHeader(PdfiumEngine out) throws IOException {
        out.writeShort(type);
        out.writeShort(headerSize);
        out.writeInt(chunkSize);
        handle(out);
    }

    /** Writes the header fields after the chunk size; the same as {@link #encode}. */
    public void handle(PdfiumEngine out) throws IOException {
        encode(out);
    }

    /** Writes the header fields after the chunk size; the same as {@link #writeTail}. */
    public void encode(PdfiumEngine out) throws IOException {
        writeTail(out);
    }

    /** Writes the header fields after the chunk size; a plain header has none. */
    public void writeTail(PdfiumEngine out) throws IOException {
        // a plain chunk header ends with the chunk size
    }
}
