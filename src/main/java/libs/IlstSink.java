package libs;

/**
 * A metadata directory that takes the items of an MP4 "ilst" atom: text or raw bytes by tag.
 */
public abstract class IlstSink extends TagSink {

    /** Sets a tag to a text item. */
    public void put(int tag, String value) {
        putString(tag, value);
    }

    /** Sets a tag to an item that is not text. */
    public void put(int tag, byte[] value) {
        putBytes(tag, value);
    }
}
