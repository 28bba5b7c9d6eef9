package libs;

import java.nio.ByteBuffer;

/**
 * Frame body whose identifier is always "WORS". Parsing and copying are inherited from
 * UrlFrameBody.
 */
public class WorsDocument extends UrlFrameBody implements Copyable, FrameBody {
    public WorsDocument() {
    }

    public WorsDocument(String str) {
        super(str);
    }

    public WorsDocument(ByteBuffer byteBuffer, int i) throws TypedException, BufferFormatException {
        super(byteBuffer, i);
    }

    public WorsDocument(WorsDocument worsDocument) {
        super(worsDocument);
    }

    @Override
    public final String getIdentifier() {
        return "WORS";
    }
}
