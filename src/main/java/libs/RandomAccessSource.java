/*
 * Closeable source that returns a Timeout from getMetadata and transfers into a Buffer2 given a
 * long argument, returning a long.
 */
package libs;

import java.io.Closeable;

public interface RandomAccessSource extends Closeable {
    Timeout getMetadata();

    long transferTo(long j, Buffer2 buffer2);
}
