/*
 * Walks the bytes of a Chunk3's data array. next boxes each byte as a Byte to satisfy Iterator,
 * while nextByte returns the raw value without boxing.
 */
package libs;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class ByteArrayIterator implements Iterator {
    public final Chunk3 array;
    public final int length;
    public int position = 0;

    public ByteArrayIterator(Chunk3 chunk3) {
        this.array = chunk3;
        // The length is captured once here, so hasNext compares against this snapshot.
        this.length = chunk3.data.length;
    }

    public final byte nextByte() {
        try {
            byte[] bArr = this.array.data;
            int i = this.position;
            // The position advances before the read, so it moves past the end even when the read
            // throws.
            this.position = i + 1;
            return bArr[i];
        } catch (ArrayIndexOutOfBoundsException e) {
            // Turns an out-of-range read into the exception Iterator callers expect once the bytes
            // run out.
            throw new NoSuchElementException(e.getMessage());
        }
    }

    @Override
    public final boolean hasNext() {
        return this.position < this.length;
    }

    @Override
    public final Object next() {
        return Byte.valueOf(nextByte());
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}
