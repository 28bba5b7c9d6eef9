package libs;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A stream that writes an SMB file from a position on. The file is opened on the first write,
 * with the open flags given; closing the stream closes the file, or gives back the handle's
 * permit where the file was never opened, and then runs the close command.
 */
public class SmbStreamBase extends OutputStream {
    /** The handle permit and the file it was taken for. */
    public final SmbFileHandle handle;
    /** Where the next byte goes in the file. */
    public long position;
    public final int openFlags;
    /** Run once the stream has closed. */
    public final OpcodeLoadCommand onClose;
    /** The open file, once the first write opened it. */
    public OutputStream out;

    public SmbStreamBase(SmbFileHandle handle, long position, int openFlags, OpcodeLoadCommand onClose) {
        this.handle = handle;
        this.position = position;
        this.openFlags = openFlags;
        this.onClose = onClose;
    }

    /** Opens the file for writing from {@link #position} where that is still pending. */
    public void flushPending() throws IOException {
        if (out == null) {
            out = new Smb1FileOutputStream(handle.file, position, openFlags, handle);
        }
    }

    @Override
    public void write(int b) throws IOException {
        flushPending();
        out.write(b);
        position++;
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        flushPending();
        out.write(b, off, len);
        position += len;
    }

    @Override
    public void close() throws IOException {
        try {
            if (out != null) {
                out.close();
            } else {
                handle.close();
            }
        } finally {
            if (onClose != null) {
                onClose.execute(new Object[0]);
            }
        }
    }
}
