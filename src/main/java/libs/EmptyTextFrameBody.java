package libs;

import java.lang.String;
import java.nio.ByteBuffer;

/**
 * Text frame body whose text is always empty.
 */
public class EmptyTextFrameBody extends TextFrameBody implements FrameBody, Copyable {

    public EmptyTextFrameBody() {
    }

    public EmptyTextFrameBody(byte textEncoding, Integer textEnc_terminator, Integer terminator) {
        super(textEncoding, textEnc_terminator, terminator);
    }

    public EmptyTextFrameBody(byte textEncoding, String text) {
        super(textEncoding, text);
    }

    public EmptyTextFrameBody(ByteBuffer byteBuffer, int size) throws TypedException, StringWrapperException {
        super(byteBuffer, size);
    }

    /**
     * Copy constructor
     *
     * @param object
     */
    public EmptyTextFrameBody(EmptyTextFrameBody object) {
        super(object);
    }

    /**
     * The track number frame: the only frame besides TPOS ({@link PartOfSetFrame}) that is built
     * from a number and a total.
     */
    @Override
    public final String getIdentifier() {
        return "TRCK";
    }

    @Override
    public final String getText() {
        return "";
    }
}
