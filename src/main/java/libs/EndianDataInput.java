/*
 * Reads DataInput values from a stream in a byte order that can be switched between reads.
 * Big-endian is the default, and it applies to readShort, readUnsignedShort, readInt, readLong,
 * readFloat and readDouble. The total length is taken once from available() at construction, and
 * position counts the bytes consumed, so reads that would pass the length throw EOFException.
 * Seeking backward resets to the mark set at the start and skips forward again. Several methods
 * rethrow IOException undeclared through sneakyThrow.
 */
package libs;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteOrder;

public final class EndianDataInput extends InputStream implements DataInput
{
    public static final ByteOrder BIG_ENDIAN;
    public static final ByteOrder LITTLE_ENDIAN;
    public final DataInputStream dataStream;
    /**
     * Fixed at construction from available(); for a ByteArrayInputStream this is the whole array
     * length.
     */
    public final int length;
    public final InputStream source;
    /**
     * Only LITTLE_ENDIAN and BIG_ENDIAN are decoded; any other value, such as null, makes the
     * multi-byte reads throw IOException.
     */
    public ByteOrder byteOrder;
    /**
     * Offset from the start, advanced by each read method before or instead of the stream's own
     * count; seek and skipBytes depend on it.
     */
    public int position;

    static {
        LITTLE_ENDIAN = ByteOrder.LITTLE_ENDIAN;
        BIG_ENDIAN = ByteOrder.BIG_ENDIAN;
    }

    public EndianDataInput(final InputStream source) {
        try {
            this.byteOrder = EndianDataInput.BIG_ENDIAN;
            this.source = source;
            this.dataStream = new DataInputStream(source);
            this.length = this.dataStream.available();
            this.position = 0;
            // Marking with a readlimit of the full length lets seek reset to offset 0 even after
            // the whole input has been read; this needs a source that supports mark and reset.
            this.dataStream.mark(this.length);
            this.byteOrder = EndianDataInput.BIG_ENDIAN;
        }
        catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public EndianDataInput(final byte[] array) {
        this((InputStream)new ByteArrayInputStream(array));
    }

    public final synchronized int available() {
        try {
            return this.dataStream.available();
        }
        catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Masks the sign away, so bytes FF FF FF FF give 4294967295 instead of -1.
     */
    public final synchronized long readUnsignedInt() {
        return this.readInt() & 0xFFFFFFFFL;
    }

    /**
     * Takes an absolute offset: at position 10, seek(4) resets to 0 and skips 4, while at position
     * 4, seek(10) skips 6. It throws IOException when fewer bytes can be skipped, for example when
     * seeking past length.
     */
    public final synchronized void seek(long n) {
        try {
            if (this.position > n) {
                this.position = 0;
                this.dataStream.reset();
                this.dataStream.mark(this.length);
            }
            else {
                n -= this.position;
            }
            final int skipBytes = this.skipBytes((int)n);
            if (skipBytes != (int)n) {
                throw new IOException("Couldn't seek up to the byteCount");
            }
        }
        catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Returns the current offset; the stream is not advanced.
     */
    public final synchronized int peek() {
        return this.position;
    }

    public final synchronized int read() throws IOException {
        ++this.position;
        return this.dataStream.read();
    }

    /**
     * Uses DataInputStream directly and ignores byteOrder.
     */
    public final synchronized boolean readBoolean() throws IOException {
        ++this.position;
        return this.dataStream.readBoolean();
    }

    public final synchronized byte readByte() throws IOException {
        // The length check comes before the read, so reading at the end throws EOFException, as
        // does a -1 from the stream.
        if (++this.position > this.length) {
            throw new EOFException();
        }
        final int read = this.dataStream.read();
        if (read < 0) {
            throw new EOFException();
        }
        return (byte)read;
    }

    /**
     * Delegates to DataInputStream, so the char is always read big-endian whatever byteOrder says.
     */
    public final synchronized char readChar() throws IOException {
        this.position += 2;
        return this.dataStream.readChar();
    }

    public final synchronized double readDouble() throws IOException {
        // Goes through readLong, so the double's bits follow byteOrder.
        return Double.longBitsToDouble(this.readLong());
    }

    public final synchronized float readFloat() {
        return Float.intBitsToFloat(this.readInt());
    }

    /**
     * One read call must fill the whole array; otherwise IOException is thrown.
     */
    public final synchronized void readFully(final byte[] array) {
        try {
            this.position += array.length;
            if (this.position <= this.length) {
                if (this.dataStream.read(array, 0, array.length) != array.length) {
                    throw new IOException("Couldn't read up to the length of buffer");
                }
                return;
            }
            throw new EOFException();
        }
        catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public final synchronized void readFully(final byte[] array, final int off, final int len) throws IOException {
        this.position += len;
        if (this.position > this.length) {
            throw new EOFException();
        }
        if (this.dataStream.read(array, off, len) != len) {
            throw new IOException("Couldn't read up to the length of buffer");
        }
    }

    /**
     * Bytes 01 02 03 04 give 0x01020304 (16909060) big-endian and 0x04030201 (67305985)
     * little-endian.
     */
    public final synchronized int readInt() {
        try {
            this.position += 4;
            if (this.position <= this.length) {
                final int read = this.dataStream.read();
                final int read2 = this.dataStream.read();
                final int read3 = this.dataStream.read();
                final int read4 = this.dataStream.read();
                // A -1 from any read sets the sign bit of the OR, so a single missing byte is
                // enough to make this test fail and end in EOFException.
                if ((read | read2 | read3 | read4) >= 0) {
                    if (this.byteOrder == EndianDataInput.LITTLE_ENDIAN) {
                        return (read4 << 24) + (read3 << 16) + (read2 << 8) + read;
                    }
                    if (this.byteOrder == EndianDataInput.BIG_ENDIAN) {
                        return (read << 24) + (read2 << 16) + (read3 << 8) + read4;
                    }
                    throw new IOException("Invalid byte order: " + this.byteOrder);
                }
                else {
                    throw new EOFException();
                }
            }
            throw new EOFException();
        }
        catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    public final String readLine() {
        return null;
    }

    /**
     * Each byte is widened to long before shifting, so the shifts of 32 and more do not wrap the
     * way int shifts would.
     */
    public final synchronized long readLong() throws IOException {
        this.position += 8;
        if (this.position <= this.length) {
            final int read = this.dataStream.read();
            final int read2 = this.dataStream.read();
            final int read3 = this.dataStream.read();
            final int read4 = this.dataStream.read();
            final int read5 = this.dataStream.read();
            final int read6 = this.dataStream.read();
            final int read7 = this.dataStream.read();
            final int read8 = this.dataStream.read();
            if ((read | read2 | read3 | read4 | read5 | read6 | read7 | read8) >= 0) {
                if (this.byteOrder == EndianDataInput.LITTLE_ENDIAN) {
                    return ((long)read8 << 56) + ((long)read7 << 48) + ((long)read6 << 40) + ((long)read5 << 32) + ((long)read4 << 24) + ((long)read3 << 16) + ((long)read2 << 8) + (long)read;
                }
                if (this.byteOrder == EndianDataInput.BIG_ENDIAN) {
                    return ((long)read << 56) + ((long)read2 << 48) + ((long)read3 << 40) + ((long)read4 << 32) + ((long)read5 << 24) + ((long)read6 << 16) + ((long)read7 << 8) + (long)read8;
                }
                throw new IOException("Invalid byte order: " + this.byteOrder);
            }
            else {
                throw new EOFException();
            }
        }
        throw new EOFException();
    }

    /**
     * Little-endian bytes FF 7F give 32767, and bytes 00 80 give 0x8000, which the cast to short
     * turns into -32768.
     */
    public final synchronized short readShort() {
        try {
            this.position += 2;
            if (this.position <= this.length) {
                final int read = this.dataStream.read();
                final int read2 = this.dataStream.read();
                if ((read | read2) >= 0) {
                    if (this.byteOrder == EndianDataInput.LITTLE_ENDIAN) {
                        return (short)((read2 << 8) + read);
                    }
                    if (this.byteOrder == EndianDataInput.BIG_ENDIAN) {
                        return (short)((read << 8) + read2);
                    }
                    throw new IOException("Invalid byte order: " + this.byteOrder);
                }
                else {
                    throw new EOFException();
                }
            }
            throw new EOFException();
        }
        catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * position counts the 2-byte length prefix, then the modified UTF-8 size of each char: 1 byte
     * for U+0001 to U+007F, 2 for U+0000 and up to U+07FF, 3 above that. For example "é" adds 2 +
     * 2 = 4.
     */
    public final synchronized String readUTF() throws IOException {
        this.position += 2;
        final String utf = this.dataStream.readUTF();
        for (int i = 0; i < utf.length(); ++i) {
            final char c = utf.charAt(i);
            this.position += (c >= 0x0001 && c <= 0x007F) ? 1 : (c <= 0x07FF ? 2 : 3);
        }
        return utf;
    }

    public final synchronized int readUnsignedByte() throws IOException {
        ++this.position;
        return this.dataStream.readUnsignedByte();
    }

    /**
     * Unlike readShort there is no cast, so bytes FF FF give 65535.
     */
    public final synchronized int readUnsignedShort() {
        try {
            this.position += 2;
            if (this.position <= this.length) {
                final int read = this.dataStream.read();
                final int read2 = this.dataStream.read();
                if ((read | read2) >= 0) {
                    if (this.byteOrder == EndianDataInput.LITTLE_ENDIAN) {
                        return (read2 << 8) + read;
                    }
                    if (this.byteOrder == EndianDataInput.BIG_ENDIAN) {
                        return (read << 8) + read2;
                    }
                    throw new IOException("Invalid byte order: " + this.byteOrder);
                }
                else {
                    throw new EOFException();
                }
            }
            throw new EOFException();
        }
        catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * The count is capped at the bytes left before length, and a negative n skips nothing. The
     * loop repeats because DataInputStream.skipBytes may skip fewer bytes than asked, and it stops
     * early on 0. position advances only by the bytes actually skipped, which is also the return
     * value.
     */
    public final synchronized int skipBytes(final int n) {
        try {
            final int min = Math.min(n, this.length - this.position);
            int skipped;
            int skipBytes;
            for (skipped = 0; skipped < min; skipped += skipBytes) {
                skipBytes = this.dataStream.skipBytes(min - skipped);
                if (skipBytes <= 0) {
                    break;
                }
            }
            this.position += skipped;
            return skipped;
        }
        catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T)thrown;
    }
}
