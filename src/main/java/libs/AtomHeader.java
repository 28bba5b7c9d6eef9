package libs;

import java.io.IOException;

public class AtomHeader {
    public long size;
    public String type;

    public AtomHeader(ByteSource source) throws IOException {
        long size = source.readUInt32();
        this.size = size;
        this.type = source.readFourCC(4);
        if (size == 1L) {
            this.size = source.readUInt64();
        } else if (size == 0L) {
            this.size = -1L;
        }
    }

    public AtomHeader(AtomHeader header) {
        size = header.size;
        type = header.type;
    }

    public AtomHeader() {
    }
}
