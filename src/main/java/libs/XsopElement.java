package libs;

import java.nio.ByteBuffer;

/**
 * Text frame whose identifier is always "XSOP"; Id3TextFrameBody does the parsing and copying.
 */
public class XsopElement extends Id3TextFrameBody implements FrameSerializable {
    public XsopElement() {
    }

    public XsopElement(byte b, String str) {
        super(b, str);
    }

    public XsopElement(ByteBuffer byteBuffer, int size) throws TypedException, StringWrapperException {
        super(byteBuffer, size);
    }

    public XsopElement(XsopElement xsopElement) {
        super(xsopElement);
    }

    @Override
    public final String getIdentifier() {
        return "XSOP";
    }
}
