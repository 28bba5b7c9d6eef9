package libs;

import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * A reader of a byte stream in the named charset; an empty or unknown name reads UTF-8.
 */
public final class CharsetReader extends InputStreamReader {

    public CharsetReader(InputStream in, java.lang.String charsetName) {
        super(in, CharsetWriter.charsetOf(charsetName));
    }
}
