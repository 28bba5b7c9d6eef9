package libs;

import java.nio.charset.Charset;

/** The character set an SFTP session writes file names in. */
public final class Encoding {
    public final Charset charset;

    public Encoding(Charset charset) {
        this.charset = charset;
    }
}
