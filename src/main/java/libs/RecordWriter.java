/*
 * Writes one entry as three ints resolved through context, followed by the payload's own encoding;
 * close releases the payload, so the payload must be set before either method is called.
 */
package libs;

import java.io.IOException;

public final class RecordWriter extends BaseIndex {
    public FontSectionTable context;
    public String secondKey;
    public String firstKey;
    public String thirdKey;
    public ResValueChunk payload;

    public RecordWriter(BaseIndex parent, ChunkType directory) {
        super(parent, directory);
    }

    @Override
    public void close() {
        this.payload.release();
    }

    @Override
    public void writeFields(PdfiumEngine out) throws IOException {
        BaseIndex ctx = this.context;
        // The first key is looked up with a null parent, and the second is looked up under the
        // first.
        out.writeInt(ctx.lookup(null, this.firstKey));
        out.writeInt(ctx.lookup(this.firstKey, this.secondKey));

        ResValueChunk v = this.payload;
        // Only a type-3 payload gets a real third reference; every other type writes -1, so the
        // three ints always come before the value.
        if (v.type == 3) {
            out.writeInt(ctx.lookup(null, this.thirdKey));
        } else {
            out.writeInt(-1);
        }

        v.writeValue(out);
    }
}
