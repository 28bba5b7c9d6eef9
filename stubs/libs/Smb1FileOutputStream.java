package libs;

import java.io.IOException;
import java.io.OutputStream;

import jcifs.smb.SmbFileOutputStream;
import jcifs.smb.SmbRandomAccessFile;

/**
 * The file output stream of the network browser's SMB1 path, on jcifs: from position 0 the file is
 * created or truncated (flags 82: write, create, truncate) and written from the start; from a
 * later position it is written from there on, as a resumed upload needs. The handle is handed
 * back when the stream closes.
 */
public final class Smb1FileOutputStream extends OutputStream {
    private final java.io.Closeable handle;
    private final SmbFileOutputStream stream;
    private final SmbRandomAccessFile file;

    public Smb1FileOutputStream(Smb1File target, long position, int flags, java.io.Closeable handle) throws IOException {
        this.handle = handle;
        if (position > 0L) {
            this.stream = null;
            this.file = new SmbRandomAccessFile(target, "rw");
            this.file.seek(position);
        } else {
            this.file = null;
            this.stream = new SmbFileOutputStream(target, false);
        }
    }

    @Override
    public void write(int b) throws IOException {
        if (stream != null) {
            stream.write(b);
        } else {
            file.write(b);
        }
    }

    @Override
    public void write(byte[] data, int offset, int length) throws IOException {
        if (stream != null) {
            stream.write(data, offset, length);
        } else {
            file.write(data, offset, length);
        }
    }

    @Override
    public void close() throws IOException {
        try {
            if (stream != null) {
                stream.close();
            } else {
                file.close();
            }
        } finally {
            handle.close();
        }
    }
}
