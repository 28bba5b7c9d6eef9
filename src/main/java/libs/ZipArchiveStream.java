/*
 * Presents one archive entry's FileInfo as a seekable read-only stream. Reads come from an input
 * stream opened on first use, and position counts from the open offset. A forward seek skips
 * bytes, while a backward seek, or one with nothing open, reopens at the target. Write and
 * setLength do nothing and getInputStream returns null. The little-endian helpers, readString and
 * the end-of-central-directory search cast the same stream field to RandomAccessStream, so they
 * work only when it holds one.
 */
package libs;

import com.fenbemex.addons.Archive$InStreamListener;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public final class ZipArchiveStream implements Archive$InStreamListener {

    /**
     * Cast to ArchiveFileSystemEntry; its size decides whether openStream opens the file or an
     * empty source.
     */
    public Object entry;

    /**
     * Cast to FileInfo; it gives length and supplies the input stream.
     */
    public Cloneable file;

    /**
     * Null until opened and again after close; each user casts it to InputStream or
     * RandomAccessStream.
     */
    public Closeable stream;

    /**
     * Open offset plus bytes read since; close resets it to 0.
     */
    public long position = 0;

    @Override
    public int read(byte[] bArr, int i, int i2) throws IOException {
        // Opens at offset 0 only when nothing is open yet. Only positive counts advance position,
        // so -1 at end leaves it as it is.
        int read = openStream(0).read(bArr, i, i2);
        if (read > 0) {
            this.position += (long) read;
        }
        return read;
    }

    @Override
    public long length() {
        return ((FileInfo) this.file).size;
    }

    @Override
    public long getFilePointer() {
        return this.position;
    }

    public InputStream openStream(long j) {
        ArchiveFileSystemEntry archiveEntry = (ArchiveFileSystemEntry) this.entry;
        if (((InputStream) this.stream) == null) {
            try {
                // A positive entry size with an offset at or past it yields an empty stream, e.g.
                // size 100 and offset 100; a size of 0 or below always opens the file. Any failure
                // to open is rethrown inside IllegalStateException.
                if (archiveEntry.getFileInfo().size <= 0 || j < archiveEntry.getFileInfo().size) {
                    this.stream = ((FileInfo) this.file).getInputStream(j);
                } else {
                    this.stream = new ByteSource2(new byte[0]);
                }
            } catch (Throwable th) {
                throw new IllegalStateException(th);
            }
        }
        InputStream inputStream = (InputStream) this.stream;
        if (inputStream != null) {
            return inputStream;
        }
        ErrorLog.illegalState("NULL!");
        return null;
    }

    public int readIntLe() throws IOException {
        int i = 0;
        for (int i2 = 0; i2 < 4; i2++) {
            // Bytes combine low first, so 01 02 03 04 give 0x04030201; these helpers do not change
            // position.
            i |= ((RandomAccessStream) this.stream).readUnsignedByte() << (i2 * 8);
        }
        return i;
    }

    public short readShortLe() throws IOException {
        short s = 0;
        for (short s2 = 0; s2 < 2; s2++) {
            // Two bytes low first, e.g. 0x34 0x12 give 0x1234; results above 0x7FFF come back
            // negative through the short cast.
            s = (short) (s | (((RandomAccessStream) this.stream).readUnsignedByte() << (s2 * 8)));
        }
        return s;
    }

    @Override
    public void close() {
        // Once the stream is dropped, the next read or seek opens it again at an offset.
        ByteUtils2.closeStream((InputStream) this.stream);
        this.stream = null;
        this.position = 0;
    }

    public String readString(int i) throws IOException {
        byte[] bArr = new byte[i];
        for (int i2 = 0; i2 < bArr.length; i2++) {
            bArr[i2] = ((RandomAccessStream) this.stream).readByte();
        }
        // Bytes are decoded with the platform default charset.
        return new String(bArr);
    }

    @Override
    public void seek(long j) throws IOException {
        long j2 = this.position;
        if (j2 != j) {
            // A backward or negative target, or no open stream, closes and reopens at the target;
            // a forward target skips the difference, e.g. from 10 to 50 skips 40 bytes.
            if (((InputStream) this.stream) == null || j < 0 || j < j2) {
                close();
                openStream(j);
            } else {
                IoUtils.skipFully((InputStream) this.stream, j - j2);
            }
            // position takes the target even when the reopen yields an empty stream.
            this.position = j;
        }
    }

    @Override
    public void write(byte[] bArr, int i, int i2) {
    }

    @Override
    public void setLength(long j) {
    }

    @Override
    public InputStream getInputStream(String str) {
        return null;
    }

    /**
     * Searches the last {@code i} bytes backwards for the "PK\5\6" signature, doubling the range on a miss.
     */
    public long findEndOfCentralDirectory(int i) throws IOException {
        RandomAccessStream randomAccessStream = (RandomAccessStream) this.stream;
        // The window may not exceed position or 65536; each miss doubles i, so the search ends
        // with this error once it passes either bound.
        if (((long) i) > this.position || i > 65536) {
            Errors.illegalArgument("End of central directory not found!");
            return 0;
        }
        // The last min(position, i) bytes before position are read, so position serves as the end
        // of the searched data.
        byte[] bArr = new byte[((int) Math.min(this.position, (long) i))];
        long length = this.position - ((long) bArr.length);
        randomAccessStream.seek(length);
        randomAccessStream.readFully(bArr);
        // The scan starts 22 bytes before the window end and moves backwards, so the match nearest
        // the end wins; a window under 22 bytes skips the loop and doubles.
        for (int length2 = bArr.length - 22; length2 >= 0; length2--) {
            if (bArr[length2] == 80 && bArr[length2 + 1] == 75 && bArr[length2 + 2] == 5 && bArr[length2 + 3] == 6) {
                // Window start plus index gives the absolute offset, e.g. position 1000, window
                // 100 and index 10 give 910.
                return length + ((long) length2);
            }
        }
        return findEndOfCentralDirectory(i * 2);
    }
}
