package libs;

import java.io.FilterInputStream;
import java.io.InputStream;
import java.util.Base64;

/**
 * Reads the bytes of a base64 content transfer encoding; line breaks and other characters
 * outside the alphabet are skipped, as MIME requires.
 */
public final class Base64Decoder extends FilterInputStream {

    public Base64Decoder(InputStream in) {
        super(Base64.getMimeDecoder().wrap(in));
    }
}
