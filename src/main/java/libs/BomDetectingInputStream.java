/*
 * Wraps an input stream and, on the first read or skip, looks ahead at the leading bytes to see
 * whether they equal one of the given byte order marks. The bytes read ahead sit in an int buffer.
 * readBuffered hands them out first, and after that every read, skip and available call goes to
 * the wrapped stream. When a BOM matches, it is stored in matchedBom and either kept in the data
 * or dropped, depending on keepBom. mark and reset save and restore the buffer position together
 * with the wrapped stream's own mark, so a reset taken before detection makes detection run again.
 */
package libs;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Iterator;

public final class BomDetectingInputStream extends FilterInputStream {
    /**
     * When false, a matched BOM is left out of the returned data. Lead bytes that match no BOM are
     * always replayed.
     */
    public final boolean keepBom;
    public final java.util.List boms;
    /**
     * Index of the next buffered entry that readBuffered returns. It only ever grows between
     * resets.
     */
    public int bufferPosition;
    /**
     * Stays null until detectBom runs, so it also records whether detection has happened.
     */
    public int[] buffer;
    /**
     * Number of buffer entries readBuffered may return. It can include a trailing -1 that was
     * stored when the stream ended early, and it is set to 0 when a matched BOM is dropped.
     */
    public int bufferedCount;
    public ByteOrderMark matchedBom;
    /**
     * bufferPosition as it was at the last mark call.
     */
    public int markPosition;
    /**
     * True when mark was called before detection. reset then clears the buffer so detection runs
     * again from the restored position.
     */
    public boolean markBufferNull;

    public BomDetectingInputStream(InputStream in, boolean include, ByteOrderMark... byteOrderMarks) {
        super(in);
        // A null or empty BOM list ends the constructor through Logger2.fail, so an instance
        // always has at least one BOM.
        if (byteOrderMarks != null) {
            if (byteOrderMarks.length != 0) {
                this.keepBom = include;
                this.boms = Arrays.asList(byteOrderMarks);
                return;
            }
        }
        Logger2.fail("No BOMs specified");
        throw null;
    }

    @Override
    public final int available() throws IOException {
        return super.available();
    }

    // Reads ahead up to the longest BOM and stops as soon as the bytes read so far equal one of the BOMs.
    public final void detectBom() {
        try {
            if (this.buffer != null) {
                return;
            }
            // The look-ahead is as long as the longest BOM. For example, BOMs of lengths 2 and 3
            // give a buffer of 3.
            int maxLength = 0;
            for (ByteOrderMark bom : (java.util.List<ByteOrderMark>) this.boms) {
                maxLength = Math.max(maxLength, bom.bytes.length);
            }
            this.buffer = new int[maxLength];
            for (int i = 0; i < this.buffer.length; i++) {
                // Reads one byte at a time so that nothing past a matching BOM is taken from the
                // wrapped stream.
                this.buffer[i] = this.in.read();
                this.bufferedCount += 1;
                // At end of stream the -1 is still stored and counted, so readBuffered later
                // returns it as its end signal and read then asks the wrapped stream.
                if (this.buffer[i] < 0) {
                    return;
                }
                ByteOrderMark next = null;
                Iterator iterator = this.boms.iterator();
                loop2: while (true) {
                    if (!iterator.hasNext()) {
                        break loop2;
                    } else {
                        ByteOrderMark bom = (ByteOrderMark) iterator.next();
                        // Only BOMs exactly as long as the bytes read so far are compared, so the
                        // shortest matching BOM wins. With BOMs of lengths 2 and 3, the 2-byte one
                        // is checked after byte two and the 3-byte one after byte three.
                        if (bom.bytes.length == this.bufferedCount) {
                            int ii = 0;
                            while (ii < bom.bytes.length) {
                                if (bom.bytes[ii] == this.buffer[ii]) {
                                    ii += 1;
                                    continue;
                                } else {
                                    continue loop2;
                                }
                            }
                            next = bom;
                            break loop2;
                        }
                    }
                }
                this.matchedBom = next;
                if (this.matchedBom != null) {
                    if (!this.keepBom) {
                        // Dropping the BOM empties the buffer for readBuffered, and the next byte
                        // comes straight from the wrapped stream.
                        this.bufferedCount = 0;
                    }
                    return;
                }
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public final void close() throws IOException {
        this.in.close();
    }

    public final int readBuffered() {
        detectBom();
        // Returns -1 once the buffer is used up. It also returns -1 when it reaches a stored
        // end-of-stream entry.
        if (this.bufferPosition >= this.bufferedCount) {
            return -1;
        }
        int i = this.bufferPosition;
        this.bufferPosition = i + 1;
        return this.buffer[i];
    }

    @Override
    public final synchronized void mark(int i) {
        this.markPosition = this.bufferPosition;
        this.markBufferNull = this.buffer == null;
        this.in.mark(i);
    }

    @Override
    public final boolean markSupported() {
        return this.in.markSupported();
    }

    @Override
    public final int read() throws IOException {
        // Buffered bytes come first. Only when they are gone does the call fall through to the
        // wrapped stream.
        int result = readBuffered();
        if (result >= 0) {
            return result;
        }
        return this.in.read();
    }

    @Override
    public final int read(byte[] bytes) {
        return read(bytes, 0, bytes.length);
    }

    @Override
    public final int read(byte[] bytes, int started, int len) {
        try {
            int bufferedChar = 0;
            int read = 0;
            // Copies buffered bytes into the array until len runs out or readBuffered signals the
            // end.
            while (len > 0 && bufferedChar >= 0 && (bufferedChar = readBuffered()) >= 0) {
                bytes[started] = (byte) ((bufferedChar) & 0xFF);
                len -= 1;
                read += 1;
                started++;
            }
            // Fills the rest from the wrapped stream. For example, 3 buffered bytes and len 10
            // take 3 from the buffer and ask the stream for up to 7.
            int fromStream = this.in.read(bytes, started, len);
            if (fromStream < 0) {
                // When the stream is at its end but buffered bytes were copied, their count is
                // returned instead of -1.
                return read > 0 ? read : -1;
            }
            return fromStream + read;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public final synchronized void reset() {
        try {
            this.bufferPosition = this.markPosition;
            // Throws away the look-ahead so detectBom reads it again from the position the wrapped
            // stream resets to.
            if (this.markBufferNull) {
                this.buffer = null;
                this.bufferedCount = 0;
            }
            this.in.reset();
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public final long skip(long n) throws IOException {
        long remaining = n;
        // Skips over buffered bytes first. For n = 5 with 2 bytes buffered, the result is 2 plus
        // whatever the wrapped stream skips of the other 3.
        while (remaining > 0 && readBuffered() >= 0) {
            remaining -= 1;
        }
        return (n - remaining) + this.in.skip(remaining);
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
