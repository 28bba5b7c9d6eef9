/*
 * Serves random-access reads to Android media playback from a seekable stream. The tracked
 * position avoids seeking on sequential reads, and -1 marks it unknown after a failure.
 */
package libs;

import android.media.MediaDataSource;

import java.io.IOException;

public final class StreamMediaDataSource extends MediaDataSource {
    public final EndianDataInput stream;
    public long position;

    public StreamMediaDataSource(EndianDataInput stream) {
        this.stream = stream;
    }

    @Override
    public final int readAt(long offset, byte[] buffer, int start, int size) {
        // A zero-length request returns 0 before any stream access.
        if (size == 0) {
            return 0;
        }
        try {
            if (offset < 0L) {
                return -1;
            }
            long bound;
            // Seeks only when the offset differs. With position 100 and 50 bytes available the
            // bound is 150, so offset 200 returns -1 at once.
            if (this.position != offset) {
                bound = this.position;
                // A known position lets reads past the end of the stream fail early
                if (bound >= 0L) {
                    bound = (long)this.stream.available() + bound;
                    if (offset >= bound) {
                        return -1;
                    }
                }

                this.stream.seek(offset);
                this.position = offset;
            }

            bound = (long)size;
            int count;
            // Reads are clamped to the bytes still available.
            if (bound > (long)this.stream.available()) {
                count = this.stream.available();
            } else {
                count = size;
            }

            size = this.stream.read(buffer, start, count);
            if (size >= 0) {
                this.position += (long)size;
                return size;
            }
        } catch (IOException e) {
        }

        // A read error or end of stream leaves the position unknown, so the next read skips the
        // bound check and seeks.
        this.position = -1L;
        return -1;
    }

    @Override
    public final long getSize() {
        return -1L;
    }

    @Override
    public final void close() {
    }
}
