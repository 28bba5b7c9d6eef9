package libs;

/**
 * A frame of an ID3v2 tag: its identifier, such as "TALB", and its body.
 */
public abstract class Id3Frame {

    /** The frame identifier. */
    public String id;

    /** The frame's body. */
    public TagFrameBody body;

    protected Id3Frame(String id, TagFrameBody body) {
        this.id = id;
        this.body = body;
    }
}
