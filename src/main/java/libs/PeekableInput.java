/*
 * Contract for a closeable byte input that reports its position, can look at the next byte without
 * consuming it, and can push bytes back.
 */
package libs;

import java.io.Closeable;
import java.io.IOException;

public interface PeekableInput extends Closeable {
    long getPosition();

    void readFully(int index, byte[] bytes) throws IOException;

    byte[] readBytes(int count) throws IOException;

    boolean hasMore() throws IOException;

    int peek() throws IOException;

    int read() throws IOException;

    int read(byte[] bytes) throws IOException;

    void writeBack(byte[] bytes) throws IOException;

    void unread(int count) throws IOException;
}
