package libs;

import java.io.Closeable;

/**
 * A connection a stream of a {@link StreamSession} is written over; closing it ends the stream.
 */
public interface StreamConnection extends Closeable {
}
