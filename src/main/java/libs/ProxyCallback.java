package libs;

import android.os.CancellationSignal;
import android.os.ProxyFileDescriptorCallback;
import android.system.ErrnoException;
import android.system.OsConstants;

import java.io.InputStream;

/**
 * Serves a file that has no descriptor of its own (network, archive, encrypted) through a proxy
 * descriptor: reads come from a stream of the file, reopened at the asked offset when the reader
 * jumps. Writing is not offered. When the descriptor is released the stream is closed and the
 * dispatcher told.
 */
public final class ProxyCallback extends ProxyFileDescriptorCallback implements Releasable3 {
    public final ResolvedActivity owner;
    public final CancellationSignal signal;
    public final Dispatcher dispatcher;
    public InputStream stream;
    /** Offset of the next byte stream gives. */
    public long position = -1;
    public boolean released;

    public ProxyCallback(ResolvedActivity owner, CancellationSignal signal, Dispatcher dispatcher) {
        this.owner = owner;
        this.signal = signal;
        this.dispatcher = dispatcher;
    }

    public final FileInfo file() {
        return (FileInfo) owner.entry;
    }

    @Override
    public long onGetSize() {
        return file().size;
    }

    @Override
    public synchronized int onRead(long offset, int size, byte[] data) throws ErrnoException {
        if (signal != null && signal.isCanceled()) {
            throw new ErrnoException("onRead", OsConstants.EINTR);
        }
        try {
            if (stream == null || position != offset) {
                ByteUtils2.closeStream(stream);
                stream = file().openStream(offset);
                position = offset;
                if (stream == null) {
                    throw new ErrnoException("onRead", OsConstants.EIO);
                }
            }
            int total = 0;
            while (total < size) {
                int read = stream.read(data, total, size - total);
                if (read < 0) {
                    break;
                }
                total += read;
            }
            position += total;
            return total;
        } catch (ErrnoException e) {
            throw e;
        } catch (Throwable e) {
            AppLog.errorFormat("FileProvider", "PROXY", StringUtils2.errorMessage(e));
            ByteUtils2.closeStream(stream);
            stream = null;
            throw new ErrnoException("onRead", OsConstants.EIO);
        }
    }

    @Override
    public int onWrite(long offset, int size, byte[] data) throws ErrnoException {
        throw new ErrnoException("onWrite", OsConstants.EBADF);
    }

    @Override
    public void onFsync() {
        // Nothing is written through the proxy, so nothing waits to be synced.
    }

    @Override
    public synchronized void onRelease() {
        if (released) {
            return;
        }
        released = true;
        ByteUtils2.closeStream(stream);
        stream = null;
        dispatcher.finish();
    }
}
