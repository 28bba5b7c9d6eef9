package libs;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.util.zip.DeflaterOutputStream;

/**
 * Takes the data of a PDF stream and encodes it with the stream's filter; on close the encoded
 * bytes become the stream's data and the filter its /Filter entry.
 */
public class OutputSink extends FilterOutputStream {

    /** The stream the data is stored in on close. */
    public final PdfStream stream;
    /** The filter the data is encoded with, or null for none. */
    public final PdfObject filter;
    /** The encoded bytes so far. */
    public final ByteArrayOutputStream encoded;
    private boolean closed;

    public OutputSink(PdfStream stream, PdfObject filter) throws IOException {
        this(stream, filter, new ByteArrayOutputStream());
    }

    private OutputSink(PdfStream stream, PdfObject filter, ByteArrayOutputStream encoded) throws IOException {
        super(encoderFor(filter, encoded));
        this.stream = stream;
        this.filter = filter;
        this.encoded = encoded;
    }

    /** The stream that encodes for {@code filter}: /FlateDecode deflates, no filter keeps the bytes. */
    private static java.io.OutputStream encoderFor(PdfObject filter, ByteArrayOutputStream target) throws IOException {
        if (filter == null) {
            return target;
        }
        if (PdfName.of("FlateDecode").equals(filter)) {
            return new DeflaterOutputStream(target);
        }
        throw new IOException("Unsupported stream filter: " + filter);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        this.out.write(b, off, len);
    }

    /** Finishes the encoding and stores the bytes and the filter in the stream. */
    @Override
    public void close() throws IOException {
        if (this.closed) {
            return;
        }
        this.closed = true;
        super.close();
        this.stream.data = this.encoded.toByteArray();
        if (this.filter != null) {
            this.stream.put(PdfName.Filter, this.filter);
        }
    }
}
