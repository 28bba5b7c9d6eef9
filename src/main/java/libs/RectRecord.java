/*
 * Serializes its three int fields as five consecutive ints through writeInt, in the order
 * stringCount, 0, flags, stringsStart, 0.
 */
package libs;

import java.io.IOException;

public final class RectRecord extends BaseServerConfig {
    public int stringCount;
    public int flags;
    public int stringsStart;

    @Override
    public final void encode(PdfiumEngine output) throws IOException {
        output.writeInt(stringCount);
        output.writeInt(0);
        output.writeInt(flags);
        output.writeInt(stringsStart);
        output.writeInt(0);
    }

    public RectRecord(ChunkType header) {
        super(header);
    }
}
