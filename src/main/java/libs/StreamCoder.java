package libs;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * One filter of a PDF stream's /Filter chain, which decodes the data encoded with it.
 */
public interface StreamCoder {

    /**
     * Decodes the data read from encoded into decoded.
     *
     * @param parameters the stream's dictionary, which holds the filter's /DecodeParms
     * @param index      the filter's place in the stream's chain of filters
     * @return the result of the decoding that the filter reports
     */
    Object process(InputStream encoded, OutputStream decoded, PdfDictionary parameters, int index) throws IOException;
}
