package libs;

/**
 * A frame of an ID3v2.4 tag.
 */
public class Id3v24Frame extends Id3Frame {

    public Id3v24Frame(String id, TagFrameBody body) {
        super(id, body);
    }
}
