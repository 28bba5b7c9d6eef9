package libs;

import java.io.IOException;

/**
 * The start of a namespace in a binary XML document (type 0x0100): the string pool indexes of the
 * prefix and of the URI, after the node header.
 */
public final class NamespaceChunk extends BaseIndex {
    /** The prefix the namespace is declared with ("android"). */
    public java.lang.String prefix;
    /** The URI of the namespace. */
    public java.lang.String uri;

    public NamespaceChunk(BaseIndex parent, ChunkType type) {
        super(parent, type);
    }

    /** The node header and two indexes. */
    @Override
    public void close() {
        this.header.chunkSize = this.header.headerSize + 8;
    }

    @Override
    public void writeFields(PdfiumEngine out) throws IOException {
        out.writeInt(getStringIndex(null, this.prefix));
        out.writeInt(getStringIndex(null, this.uri));
    }
}
