package libs;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.logging.Logger;

public final class MovieHeaderBox extends ChunkBase {
    public final long duration;
    public final int timescale;

    public MovieHeaderBox(BoxInfo boxInfo, ByteBuffer byteBuffer) {
        this.first = boxInfo;
        byteBuffer.order(ByteOrder.BIG_ENDIAN);
        // Version 1 stores 64-bit times
        if (byteBuffer.get(0) == 1) {
            this.timescale = byteBuffer.getInt(20);
            this.duration = byteBuffer.getLong(24);
            return;
        }
        this.timescale = byteBuffer.getInt(12);
        int duration32 = byteBuffer.getInt(16);
        Logger logger = LogHolder.logger;
        // The 32-bit duration is read as unsigned, so 0xFFFFFFFF gives 4294967295, not -1.
        this.duration = duration32 & 4294967295L;
    }
}
