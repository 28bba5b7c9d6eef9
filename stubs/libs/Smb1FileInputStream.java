package libs;

import java.io.FilterInputStream;
import java.io.IOException;

import jcifs.smb.SmbFileInputStream;

/**
 * jcifs's SmbFileInputStream over the file, opened for reading (mode 1), that hands its handle
 * back when closed, which jcifs's own stream has no member for.
 */
public final class Smb1FileInputStream extends FilterInputStream {
    private final java.io.Closeable handle;

    public Smb1FileInputStream(Smb1File file, int mode, java.io.Closeable handle) throws IOException {
        super(new SmbFileInputStream(file));
        this.handle = handle;
    }

    @Override
    public void close() throws IOException {
        try {
            super.close();
        } finally {
            handle.close();
        }
    }
}
