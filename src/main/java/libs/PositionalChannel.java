package libs;

import java.nio.ByteBuffer;

/**
 * Positional I/O channel.
 */
public interface PositionalChannel {

    /**
     * Each call names its own absolute position. Length is an int.
     */
    void readAt(ByteBuffer dst, long position);

    void writeAt(ByteBuffer src, long position);

    /** Same as {@link #writeAt(ByteBuffer, long)}. */
    default void storeAt(ByteBuffer src, long position) { writeAt(src, position); }

    int length();
}
