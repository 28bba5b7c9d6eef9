package libs;

import com.fenbemex.ProgressListener;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The data of one file entry from {@code offset} on: knows the entry's size, so it can say how
 * much is left, and tells an optional listener how far reading has come.
 */
public final class EntryStream extends FilterInputStream {
    /** The entry's whole size; 0 or less when unknown. */
    public final long size;
    /** Hears the bytes read so far and the size, or null. */
    public final ProgressListener listener;
    /** Where the next byte lies in the entry. */
    public long position;

    public EntryStream(InputStream in, long size, ProgressListener listener, long offset) {
        super(in);
        this.size = size;
        this.listener = listener;
        this.position = offset;
    }

    private void advance(long count) {
        if (count > 0) {
            position += count;
            if (listener != null) {
                listener.onProgress(position, size);
            }
        }
    }

    @Override
    public int read() throws IOException {
        int b = in.read();
        if (b >= 0) {
            advance(1);
        }
        return b;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        int read = in.read(buffer, offset, length);
        advance(read);
        return read;
    }

    @Override
    public long skip(long count) throws IOException {
        long skipped = in.skip(count);
        advance(skipped);
        return skipped;
    }

    /** What is left of the entry when its size is known, else what the source says. */
    @Override
    public int available() throws IOException {
        if (size > 0) {
            return (int) Math.min(Integer.MAX_VALUE, Math.max(0L, size - position));
        }
        return in.available();
    }

    /** Marking would make the position wrong after a reset. */
    @Override
    public boolean markSupported() {
        return false;
    }
}
