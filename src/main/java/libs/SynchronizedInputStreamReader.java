package libs;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

public final class SynchronizedInputStreamReader extends Reader {

    public final InputStream stream;
    public InputStreamReader reader;

    public SynchronizedInputStreamReader(final InputStream inputStream, final java.lang.String encoding)
            throws UnsupportedEncodingException {
        this.stream = inputStream;
        this.reader = new InputStreamReader(inputStream, encoding);
    }

    @Override
    public void close() throws IOException {
        synchronized (this) {
            reader.close();
        }
    }

    @Override
    public int read(final char[] buffer, final int offset, final int length) throws IOException {
        synchronized (this) {
            return reader.read(buffer, offset, length);
        }
    }

}
