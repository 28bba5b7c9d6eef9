package libs;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.OutputStream;

/**
 * A buffered, big-endian byte sink over a stream, such as a socket's output; bytes go out on
 * flush.
 */
public final class DataSink extends DataOutputStream {

    public DataSink(OutputStream out) {
        super(new BufferedOutputStream(out));
    }
}
