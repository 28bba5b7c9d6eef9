/*
 * Closeable, flushable sink whose close and flush throw no checked exceptions. It writes from a
 * Buffer2 at a given position and exposes a Timeout.
 */
package libs;

import java.io.Closeable;
import java.io.Flushable;

public interface StreamSink extends Closeable, Flushable {
    Timeout getOutput();

    @Override
    void close();

    @Override
    void flush();

    void writeAt(long position, Buffer2 source);
}
