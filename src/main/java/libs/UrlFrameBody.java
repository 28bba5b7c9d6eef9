package libs;

import java.nio.ByteBuffer;

/**
 * The body of an ID3v2 URL link frame (W...): the URL, ISO-8859-1 to the end of the body.
 */
public abstract class UrlFrameBody extends FrameBodyBase {

    protected UrlFrameBody() {
        setObjectValue("", "URLLink");
    }

    protected UrlFrameBody(String url) {
        setObjectValue(url, "URLLink");
    }

    protected UrlFrameBody(ByteBuffer buffer, int size) {
        super(buffer, size);
    }

    protected UrlFrameBody(UrlFrameBody copy) {
        super(copy);
    }

    @Override
    public void setupObjectList() {
        objectList.add(new CharsetKey("URLLink", this));
    }

    /** The URL. */
    public String getUrlLink() {
        Object value = getObjectValue("URLLink");
        return value == null ? "" : value.toString();
    }

    public void setUrlLink(String url) {
        setObjectValue(url, "URLLink");
    }

    @Override
    public String getDisplayText() {
        return getUrlLink();
    }
}
