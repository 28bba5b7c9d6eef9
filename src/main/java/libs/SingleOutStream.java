package libs;

import java.io.Closeable;
import java.io.DataOutput;
import java.io.IOException;

import net.sf.sevenzipjbinding.IOutStream;
import net.sf.sevenzipjbinding.SevenZipException;

/**
 * The library's seekable view of one output file: the output handler's stream for volume
 * {@code index} (-1 or 0: the file itself, without a volume suffix), opened on first use.
 */
public final class SingleOutStream implements IOutStream, Closeable {
    public final UsbHelper handler;
    public final int index;
    public RandomAccessStream output;

    public SingleOutStream(UsbHelper handler, int index) {
        this.handler = handler;
        this.index = index;
    }

    /** The output file, opened on first use. */
    public final RandomAccessStream output() throws SevenZipException {
        if (output == null) {
            try {
                DataOutput opened = handler.getOutputStream(index);
                output = (RandomAccessStream) opened;
            } catch (Exception e) {
                throw new SevenZipException("Can't open output " + index, e);
            }
        }
        return output;
    }

    @Override
    public final long seek(long offset, int whence) throws SevenZipException {
        RandomAccessStream out = output();
        try {
            long position;
            switch (whence) {
                case SEEK_CUR:
                    position = out.getFilePointer() + offset;
                    break;
                case SEEK_END:
                    position = out.length() + offset;
                    break;
                default:
                    position = offset;
                    break;
            }
            out.seek(position);
            return position;
        } catch (Throwable e) {
            throw new SevenZipException("Error while seek operation", e);
        }
    }

    @Override
    public final void setSize(long newSize) throws SevenZipException {
        output().setLength(newSize);
    }

    @Override
    public final int write(byte[] data) throws SevenZipException {
        try {
            output().write(data);
            return data.length;
        } catch (IOException e) {
            throw new SevenZipException("Error writing to output", e);
        }
    }

    @Override
    public final void close() {
        if (output != null) {
            output.close();
            output = null;
        }
    }
}
