package libs;

import java.io.ByteArrayOutputStream;

/**
 * Collects written bytes in memory and hands them on as an immutable run.
 */
public class ByteSink extends ByteArrayOutputStream {

    /**
     * A copy of the bytes written so far.
     */
    public synchronized DefaultState toBytes() {
        return new Chunk3(toByteArray());
    }
}
