/*
 * Wraps another InputStream and is reused through a shared pool: obtain takes a pooled instance or
 * makes one and attaches the delegate, and recycle clears it and returns it to the pool. Reads,
 * skip and available catch any Throwable from the delegate, store it in lastError and return -1 or
 * 0 instead of throwing, and a null delegate acts as an empty stream. close closes the delegate
 * once.
 */
package libs;

import java.io.IOException;
import java.io.InputStream;

public final class PooledInputStream extends InputStream {
    public static final CertificateDeque POOL = new CertificateDeque(0);

    public boolean closed;
    public InputStream delegate;
    public Throwable lastError;

    public PooledInputStream() {
    }

    public static PooledInputStream obtain(InputStream delegate) {
        PooledInputStream stream;
        // Pool access is locked on POOL itself, matching recycle.
        synchronized (POOL) {
            stream = (PooledInputStream) POOL.pollFirst();
        }

        if (stream == null) {
            stream = new PooledInputStream();
        }

        stream.delegate = delegate;
        return stream;
    }

    public int available() {
        try {
            return delegate != null ? delegate.available() : 0;
        } catch (Throwable th) {
            lastError = th;
            return 0;
        }
    }

    public void close() throws IOException {
        // Later calls do nothing until recycle resets the flag.
        if (!closed) {
            closed = true;
            if (delegate != null) {
                delegate.close();
            }
        }
    }

    /**
     * After recycle the caller must stop using this instance, since obtain may hand it to another
     * caller.
     */
    public void recycle() {
        lastError = null;
        delegate = null;
        closed = false;
        synchronized (POOL) {
            POOL.addLast(this);
        }
    }

    /** Other name of recycle. */
    public void release() { recycle(); }

    @Override
    public synchronized void mark(int i) {
        if (delegate != null) {
            delegate.mark(i);
        }
    }

    @Override
    public boolean markSupported() {
        // Reports false with no delegate, matching mark and reset doing nothing then.
        return delegate != null && delegate.markSupported();
    }

    public int read() {
        try {
            return delegate != null ? delegate.read() : -1;
        } catch (Throwable th) {
            lastError = th;
            return -1;
        }
    }

    public int read(byte[] bArr) {
        try {
            return delegate != null ? delegate.read(bArr) : -1;
        } catch (Throwable th) {
            lastError = th;
            return -1;
        }
    }

    public int read(byte[] bArr, int i, int i2) {
        try {
            return delegate != null ? delegate.read(bArr, i, i2) : -1;
        } catch (Throwable th) {
            lastError = th;
            return -1;
        }
    }

    @Override
    public synchronized void reset() throws IOException {
        if (delegate != null) {
            delegate.reset();
        }
    }

    public long skip(long j) {
        try {
            return delegate != null ? delegate.skip(j) : 0;
        } catch (Throwable th) {
            lastError = th;
            return 0;
        }
    }
}
