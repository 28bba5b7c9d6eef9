package libs;

import java.io.IOException;

/**
 * A stream object of a PDF document whose data is written in through {@link #open}. It writes
 * itself as the PDF stream that holds that data.
 */
public class DocumentSource extends PdfObject {

    /** The stream the written data ends in. */
    public final PdfStream stream = new PdfStream();

    /**
     * Opens a sink for the stream's data, encoded with {@code filter} (a filter name such as
     * /FlateDecode, or null for none). Closing the sink stores the data in the stream.
     */
    public OutputSink open(PdfObject filter) throws IOException {
        return new OutputSink(this.stream, filter);
    }

    /** Writes the stream that holds the data. */
    @Override
    public Object accept(PdfWriter writer) throws IOException {
        return this.stream.accept(writer);
    }
}
