/*
 * Reads a value for the one GUID it handles, skips past the rest, and returns it as an
 * AbstractEntry; INSTANCE is a shared reader.
 */
package libs;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;

public final class NumericTagReader implements TagValue {
    public static final AsfGuid[] types;
    public static final NumericTagReader INSTANCE;

    @Override
    public final AsfGuid[] getGuids() {
        // Returns a copy so callers cannot change the shared types array.
        return (AsfGuid[]) types.clone();
    }

    @Override
    public final AbstractEntry read(AsfGuid type, InputStream reader, long endPos) throws IOException {
        BigInteger bi = StreamUtils.readBigInteger(reader);
        // Skips the value minus 24 bytes; for example, a value of 100 skips 76.
        reader.skip(bi.longValue() - 8L * 3L);
        return new AbstractEntry(type, endPos, bi);
    }

    static {
        types = new AsfGuid[]{AsfGuid.SKIPPED_CHUNK_ID};
        INSTANCE = new NumericTagReader();
    }
}
