package libs;

import java.nio.ByteBuffer;

/**
 * The body of an ID3v2 URL link frame, as {@link UrlFrameBody}.
 */
public abstract class BaseFrameBody extends UrlFrameBody {

    protected BaseFrameBody() {
    }

    protected BaseFrameBody(String url) {
        super(url);
    }

    protected BaseFrameBody(ByteBuffer buffer, int size) {
        super(buffer, size);
    }

    protected BaseFrameBody(BaseFrameBody copy) {
        super(copy);
    }
}
