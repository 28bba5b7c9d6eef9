package libs;

import java.io.IOException;

public final class RectRecord extends BaseServerConfig {
    public int width;
    public int height;
    public int bounds;

    @Override
    public final void encode(PdfiumEngine output) throws IOException {
        output.writeInt(width);
        output.writeInt(0);
        output.writeInt(height);
        output.writeInt(bounds);
        output.writeInt(0);
    }

    public RectRecord(ChunkType header) {
        super(header);
    }
}
