package libs;

import java.io.IOException;

/**
 * The end of a namespace in a binary XML document (type 0x0101): the string pool indexes of the
 * prefix and the URI of the namespace {@link #start} began.
 */
public final class EndNamespaceChunk extends BaseIndex {
    /** The start of the namespace this chunk ends. */
    public NamespaceChunk start;

    public EndNamespaceChunk(BaseIndex parent, ChunkType type) {
        super(parent, type);
    }

    /** The node header and two indexes. */
    @Override
    public void close() {
        this.header.chunkSize = this.header.headerSize + 8;
    }

    @Override
    public void writeFields(PdfiumEngine out) throws IOException {
        out.writeInt(getStringIndex(null, this.start.prefix));
        out.writeInt(getStringIndex(null, this.start.uri));
    }
}
