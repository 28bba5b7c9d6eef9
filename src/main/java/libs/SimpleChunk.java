package libs;

import java.io.IOException;

/**
 * A chunk of a binary XML document with a small fixed body, by kind: 0 the end of an element
 * (type 0x0103: the string pool indexes of the namespace and the name of {@link #startElement}),
 * 1 the resource map (type 0x0180), which holds no ids here and is its header alone.
 */
public final class SimpleChunk extends LengthField {
    public final byte kind;
    /** Kind 0: the start of the element this chunk ends. */
    public FontSectionTable startElement;

    public SimpleChunk(BaseIndex parent, ChunkType type, byte kind) {
        super(parent, type);
        this.kind = kind;
    }

    @Override
    public void close() {
        this.header.chunkSize = this.header.headerSize + (this.kind == 0 ? 8 : 0);
    }

    @Override
    public void writeFields(PdfiumEngine out) throws IOException {
        if (this.kind == 0) {
            out.writeInt(getStringIndex(null, this.startElement.postScriptName));
            out.writeInt(getStringIndex(null, this.startElement.familyName));
        }
    }
}
