package libs;

import java.nio.ByteBuffer;

/**
 * The body of an ID3v2 text information frame (T...): a text encoding byte and the text.
 */
public abstract class Id3TextFrameBody extends FrameBodyBase {

    /** An empty text in ISO-8859-1. */
    protected Id3TextFrameBody() {
        setObjectValue((byte) 0, "TextEncoding");
        setObjectValue("", "Text");
    }

    protected Id3TextFrameBody(byte textEncoding, String text) {
        setObjectValue(textEncoding, "TextEncoding");
        setObjectValue(text, "Text");
    }

    protected Id3TextFrameBody(ByteBuffer buffer, int size) {
        super(buffer, size);
    }

    protected Id3TextFrameBody(Id3TextFrameBody copy) {
        super(copy);
    }

    @Override
    public void setupObjectList() {
        objectList.add(new NumberField("TextEncoding", this, 1));
        objectList.add(new TextField("Text", this));
    }

    /** The text, "" when there is none. */
    public String getText() {
        Object value = getObjectValue("Text");
        return value == null ? "" : value.toString();
    }

    /**
     * The text of a number and a total as ID3 stores them, "3/12"; either may be missing.
     */
    protected static String numberPair(Integer number, Integer total) {
        String text = number == null ? "" : number.toString();
        return total == null ? text : text + "/" + total;
    }

    @Override
    public String getDisplayText() {
        return getText();
    }
}
