package libs;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Checks and helpers for reading a ZIP archive's End of Central Directory record.
 */
public final class Assertions2 {

    /** The End of Central Directory signature, "PK\5\6" read little-endian. */
    private static final int EOCD_SIGNATURE = 0x06054b50;
    /** Size of the record without its comment. */
    private static final int EOCD_MIN_SIZE = 22;

    private Assertions2() {
    }

    /** Rethrows the throwable unchanged, checked or not; see {@link ClipUtil#propagate}. */
    public static RuntimeException propagate(Throwable th) { return ClipUtil.propagate(th); }

    /** Fails unless the buffer reads little-endian, as every ZIP field is. */
    public static void checkLittleEndian(ByteBuffer buffer) {
        if (buffer.order() != ByteOrder.LITTLE_ENDIAN) {
            throw new IllegalArgumentException("ByteBuffer byte order must be little endian");
        }
    }

    /**
     * Looks for the End of Central Directory record among the archive's last bytes, allowing a
     * comment of up to maxCommentSize bytes. Gives the record (with its comment) as a
     * little-endian buffer paired with its offset in the archive, or null when none is found.
     */
    public static ValuePair findEocd(DataSource source, int maxCommentSize) throws IOException {
        long size = source.size();
        if (size < EOCD_MIN_SIZE) {
            return null;
        }
        int commentSize = (int) Math.min(maxCommentSize, size - EOCD_MIN_SIZE);
        int tailSize = commentSize + EOCD_MIN_SIZE;
        long tailOffset = size - tailSize;
        byte[] tail = new byte[tailSize];
        try (InputStream in = source.openStream()) {
            long skipped = 0L;
            while (skipped < tailOffset) {
                long n = in.skip(tailOffset - skipped);
                if (n <= 0) {
                    if (in.read() < 0) {
                        return null;
                    }
                    n = 1;
                }
                skipped += n;
            }
            int read = 0;
            while (read < tailSize) {
                int n = in.read(tail, read, tailSize - read);
                if (n < 0) {
                    return null;
                }
                read += n;
            }
        }
        ByteBuffer buffer = ByteBuffer.wrap(tail).order(ByteOrder.LITTLE_ENDIAN);
        // The record is the one whose comment length reaches exactly to the end of the archive.
        for (int comment = 0; comment <= commentSize; comment++) {
            int start = tailSize - EOCD_MIN_SIZE - comment;
            if (buffer.getInt(start) == EOCD_SIGNATURE && (buffer.getShort(start + 20) & 0xffff) == comment) {
                ByteBuffer record = ByteBuffer.wrap(tail, start, tailSize - start).slice();
                record.order(ByteOrder.LITTLE_ENDIAN);
                return new ValuePair(record, tailOffset + start);
            }
        }
        return null;
    }
}
