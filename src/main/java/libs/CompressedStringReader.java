/*
 * Holds a slice of a RawEntry and turns that entry's bytes into a string. The constructor fixes
 * the absolute start and end positions once. readInflatedText reads the entry's data, inflates it
 * with the shared Inflater when the reader is marked compressed, and decodes the result as UTF-8.
 * It returns null on any read, format or encoding failure.
 */
package libs;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public abstract class CompressedStringReader {
    public final boolean compressed;
    public final RawEntry source;
    public final TimeSpan headBuffer;
    public final TimeSpan tailBuffer;
    public final Inflater inflater;

    public CompressedStringReader(RawEntry data, int offset, int length, boolean deflate) {
        this.source = data;
        this.compressed = deflate;
        // The offset is relative to the entry, so it is shifted by data.offset. With data.offset
        // 100, offset 20 and length 50, the head is at 120 and the tail at 170.
        int start = data.offset + offset;
        this.headBuffer = new TimeSpan(start);
        this.tailBuffer = new TimeSpan(start + length);
        this.inflater = new Inflater();
    }

    /**
     * Unless overridden, this always throws UnsupportedOperationException.
     */
    public java.lang.String readText() {
        throw new UnsupportedOperationException();
    }

    public final java.lang.String readInflatedText() {
        Inflater inflater = this.inflater;
        byte[] inflated = null;
        try {
            byte[] deflated = this.source.readData();
            if (this.compressed) {
                // Resetting clears the state left by an earlier call, so the one Inflater can
                // serve each read.
                inflater.reset();
                inflater.setInput(deflated);
                ByteBuffer2 inflatedStream = new ByteBuffer2(deflated.length);
                try {
                    byte[] readBuffer = new byte[1024];
                    while (!inflater.finished()) {
                        int count = inflater.inflate(readBuffer);
                        // Without this check, a call that yields no bytes while the stream is
                        // unfinished and waits for input or a dictionary would loop forever. It
                        // becomes a format error instead, so the method returns null.
                        if (count == 0 && !inflater.finished() && (inflater.needsInput() || inflater.needsDictionary())) {
                            throw new DataFormatException("Incomplete deflate stream");
                        }
                        inflatedStream.write(readBuffer, 0, count);
                    }
                    inflated = inflatedStream.toByteArray();
                } catch (DataFormatException ex) {
                    ex.printStackTrace();
                }
            } else {
                inflated = deflated;
            }
        } catch (IOException err) {
            err.printStackTrace();
        }

        if (inflated == null) {
            return null;
        }
        try {
            return new java.lang.String(inflated, "utf8");
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
