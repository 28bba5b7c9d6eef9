package libs;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * A writer to a byte stream in the named charset; an empty or unknown name writes UTF-8.
 */
public final class CharsetWriter extends OutputStreamWriter {

    public CharsetWriter(OutputStream out, java.lang.String charsetName) {
        super(out, charsetOf(charsetName));
    }

    /** The charset of the name, UTF-8 when it is empty or unknown. */
    public static Charset charsetOf(java.lang.String charsetName) {
        try {
            return StringUtils2.isEmpty(charsetName) ? StandardCharsets.UTF_8 : Charset.forName(charsetName);
        } catch (RuntimeException e) {
            return StandardCharsets.UTF_8;
        }
    }
}
