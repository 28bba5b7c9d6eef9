package libs;

import java.io.FilterInputStream;
import java.io.IOException;

import jcifs.smb.SmbException;
import jcifs.smb.SmbFileInputStream;

/**
 * A stand-in for the file input stream of the SMB1 (CIFS) client library the network browser was
 * written against, whose build is not part of this source: jcifs's stream over the file, opened
 * for reading (mode 1), that hands its handle back when closed.
 */
public final class m44 extends FilterInputStream {
    private final java.io.Closeable handle;

    public m44(l44 file, int mode, java.io.Closeable handle) throws IOException {
        super(open(file));
        this.handle = handle;
    }

    private static SmbFileInputStream open(l44 file) throws IOException {
        try {
            return new SmbFileInputStream(file);
        } catch (SmbException e) {
            throw new k44(e);
        }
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
