package libs;

import java.nio.charset.Charset;

/**
 * The charset text of a source is decoded with; buffers of its lines decode through it.
 */
public class TextCharset {
    public final Charset charset;

    public TextCharset(Charset charset) {
        this.charset = charset;
    }
}
