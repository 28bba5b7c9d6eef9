/*
 * A Writer over one OutputStream whose charset can change mid-stream by swapping the inner
 * OutputStreamWriter. Every operation locks on the instance, so a write never overlaps a swap.
 */
package libs;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

public final class SwitchableWriter extends Writer {
    public final OutputStream stream;
    public OutputStreamWriter writer;

    /**
     * An unknown charset name throws UnsupportedEncodingException here.
     */
    public SwitchableWriter(OutputStream outputStream, String str) throws UnsupportedEncodingException {
        this.stream = outputStream;
        this.writer = new OutputStreamWriter(outputStream, str);
    }

    /**
     * The old writer is flushed before it is replaced, so characters buffered in it reach the stream
     * in the old charset.
     */
    public final void setCharset(String str) throws UnsupportedEncodingException {
        synchronized (this) {
            // The new writer is built before the flush, so an unknown charset name fails before
            // anything changes.
            OutputStreamWriter next = new OutputStreamWriter(this.stream, str);
            try {
                this.writer.flush();
            } catch (IOException e) {
                // If the flush fails, the exception is rethrown unchecked and the old writer stays
                // in place.
                throw new UncheckedIOException(e);
            }
            this.writer = next;
        }
    }

    @Override
    public final void close() throws IOException {
        synchronized (this) {
            // Closing an OutputStreamWriter also closes the shared stream, so no charset switch
            // can follow.
            this.writer.close();
        }
    }

    @Override
    public final void flush() throws IOException {
        synchronized (this) {
            this.writer.flush();
        }
    }

    @Override
    public final void write(char[] cArr, int i, int i2) throws IOException {
        synchronized (this) {
            // Characters go through whichever writer is current, in its charset.
            this.writer.write(cArr, i, i2);
        }
    }
}
