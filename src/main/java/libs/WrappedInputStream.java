package libs;

import java.io.BufferedInputStream;
import java.io.InputStream;

/** A raw file stream read through an 8 KiB buffer, so small reads do not each reach the file. */
public final class WrappedInputStream extends BufferedInputStream {
    public WrappedInputStream(InputStream in) {
        super(in, 8192);
    }
}
