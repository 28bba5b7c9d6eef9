package libs;

import com.fenbemex.addons.Archive$InStreamListener;

import net.sf.sevenzipjbinding.IInStream;
import net.sf.sevenzipjbinding.SevenZipException;

import java.io.IOException;

/**
 * A volume of an archive as the archive library reads it, over the stream listener an archive
 * add-on hands out: seeks and reads go to the listener, close closes it.
 */
public final class ArchiveStream implements IInStream {
    public final Archive$InStreamListener listener;

    public ArchiveStream(Object listener) {
        this.listener = (Archive$InStreamListener) listener;
    }

    /** Moves to offset from the start (0), the current position (1) or the end (2). */
    @Override
    public long seek(long offset, int seekOrigin) throws SevenZipException {
        try {
            long base = seekOrigin == SEEK_CUR ? listener.getFilePointer() : seekOrigin == SEEK_END ? listener.length() : 0L;
            listener.seek(base + offset);
            return listener.getFilePointer();
        } catch (IOException e) {
            throw new SevenZipException(e);
        }
    }

    /** Reads into data; 0 at the end, as the library expects. */
    @Override
    public int read(byte[] data) throws SevenZipException {
        try {
            int read = listener.read(data, 0, data.length);
            return Math.max(read, 0);
        } catch (IOException e) {
            throw new SevenZipException(e);
        }
    }

    @Override
    public void close() {
        listener.close();
    }
}
