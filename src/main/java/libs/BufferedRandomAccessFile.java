/*
 * Read-only RandomAccessFile that serves single bytes and byte ranges from a 16384-byte buffer
 * refilled through read(buffer). getFilePointer and seek work on the logical position inside that
 * buffer, not on the raw file pointer. Checked IO exceptions are rethrown unchecked.
 */
package libs;

import java.io.FileNotFoundException;
import java.io.RandomAccessFile;

public final class BufferedRandomAccessFile extends RandomAccessFile {
    public int     bufferLimit = 0;         // number of valid bytes in the buffer
    public int     bufferPos = 0;           // the current position in the buffer
    public long    fileOffset = 0;          // disk position just past the last byte in the buffer
    public final byte[]  buffer;
    
    public BufferedRandomAccessFile(java.io.File file) throws FileNotFoundException {
        super(file, "r");
        buffer = new byte[16384];
    }
    
    @Override
    public final long getFilePointer() {
        // For example, after one 16384-byte refill at the file's start and 100 bytes consumed:
        // 16384 - 16384 + 100 = 100.
        return fileOffset - bufferLimit + bufferPos;
    }
    
    @Override
    public final int read() {
        // once the buffer is used up, get a new one from disk
        int n;
        try {
            if (bufferPos >= bufferLimit) {
                // Each refill replaces the whole buffer, and fileOffset advances by the number of
                // bytes read.
                n = read(buffer);
                if (n >= 0){
                    fileOffset += n;
                    bufferLimit = n;
                    bufferPos = 0;
                }
                if (n < 0){
                    return -1;
                }
            }
            // A zero-byte refill leaves bufferLimit at 0, and that is reported as end of file.
            return bufferLimit == 0 ? -1 : buffer[bufferPos++] & 255;
        } catch (Throwable ex) {
            throw sneakyThrow(ex);
        }
    }
    
    @Override
    public final int read(byte[] b, int off, int len) {
        int got, total;
        try {
            // Loops while the request exceeds the buffered bytes: drain, refill, repeat. For len
            // 20000 with 1000 buffered, it copies 1000, refills 16384, copies those, refills, and
            // the last 2616 are copied below.
            for (total = 0; len > (got = bufferLimit - bufferPos); off += got, len -= got) {
                // copy what we have
                java.lang.System.arraycopy(buffer, bufferPos, b, off, got);
                total += got;
                bufferPos += got;
                // and get some new input
                int n;
                if ((n = read(buffer)) >= 0) {
                    fileOffset += n;
                    bufferLimit = n;
                    bufferPos = 0;
                }
                // At end of file or on an empty read, returns what was copied so far, or -1 if
                // nothing was.
                if (n <= 0){
                    return total == 0 ? -1 : total;
                }
            }
            java.lang.System.arraycopy(buffer, bufferPos, b, off, len);
            bufferPos += len;
            return total + len;
        } catch (Throwable ex) {
            throw sneakyThrow(ex);
        }
    }
    
    @Override
    public final void seek(long newPosition) {
        // delta is how far the target lies before the buffer's end. From 0 to bufferLimit the
        // target is inside the buffer: with fileOffset 16384, bufferLimit 16384 and target 1000,
        // delta is 15384 and bufferPos becomes 1000.
        long delta = fileOffset - newPosition;
		try {
			if (delta >= 0 && delta <= bufferLimit) {
			    bufferPos = bufferLimit - (int) delta;
			} else {
			    // Outside the buffer, the file is seeked directly, the buffer is discarded and
			    // fileOffset is resynchronised with the real pointer.
			    super.seek(newPosition);
			    bufferLimit = 0;
			    bufferPos = 0;
			    fileOffset = super.getFilePointer();
			}
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because of erasure, the cast to T is not checked, so the original Throwable propagates
        // unwrapped.
        throw (T) thrown;
    }
}
