package libs;

import java.nio.ByteBuffer;

/**
 * The body of an ID3v2 "COMM" frame: text encoding, language, a short description and the
 * comment's text.
 */
public class CommentBody extends FrameBodyBase {

    public CommentBody() {
    }

    public CommentBody(CommentBody copy) {
        super(copy);
    }

    public CommentBody(ByteBuffer buffer, int size) {
        super(buffer, size);
    }

    @Override
    public String getIdentifier() {
        return "COMM";
    }

    @Override
    public void setupObjectList() {
        objectList.add(new NumberField("TextEncoding", this, 1));
        objectList.add(new TextField("Language", this, 3));
        objectList.add(new EncodedStringValue("Description", this));
        objectList.add(new TextField("Text", this));
    }
}
