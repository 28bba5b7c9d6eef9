package libs;

import java.io.IOException;

/**
 * A PDF stream: its dictionary and its data (as stored in the file, with the filters named
 * under /Filter still applied).
 */
public final class PdfStream extends PdfDictionary {
    /** The stream's data. */
    public byte[] data = new byte[0];

    /** A reader of the stream's data. */
    public PdfStreamInput createInputStream() {
        return new PdfStreamInput(data);
    }

    /** Writes the dictionary (its /Length set to the data's) and the data between stream and endstream. */
    @Override
    public Object accept(PdfWriter writer) throws IOException {
        putNumber(PdfName.of("Length"), data.length);
        writer.writeDictionary(this);
        writer.writer.write(PdfWriter.STREAM_KEYWORD);
        writer.writer.write(NewlineOutputStream.CRLF);
        writer.writer.write(data);
        writer.writer.write(NewlineOutputStream.CRLF);
        writer.writer.write(PdfWriter.ENDSTREAM_KEYWORD);
        writer.writer.ensureNewline();
        return null;
    }
}
