/*
 * A chunk writer with a fixed 16-byte header and no trailer. Subclasses supply the chunk type, and
 * version defaults to 1.
 */
package libs;

import java.io.IOException;

public abstract class WritableSubtable extends BaseServerConfig {
    public int version = 1;

    public WritableSubtable(ChunkType chunkType) {
        super(chunkType);
        this.headerSize = 16;
    }

    @Override
    public final void writeHeader(PdfiumEngine w) throws IOException {
        // The fields written are 2 + 2 + 4 + 4 + 4 = 16 bytes, which matches the headerSize set in
        // the constructor.
        w.writeShort(this.type);
        w.writeShort(this.headerSize);
        w.writeInt(this.chunkSize);
        w.writeInt(this.version);
        w.writeInt(-1);
    }

    @Override
    public final void writeTail(PdfiumEngine w) {
    }
}
