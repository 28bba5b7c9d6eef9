package libs;

import java.nio.ByteBuffer;

/**
 * The body of an ID3v2 "USLT" frame (unsynchronised lyrics): text encoding, language, a short
 * description and the lyrics.
 */
public class UnsyncedLyricsBody extends FrameBodyBase {

    public UnsyncedLyricsBody() {
    }

    public UnsyncedLyricsBody(UnsyncedLyricsBody copy) {
        super(copy);
    }

    public UnsyncedLyricsBody(ByteBuffer buffer, int size) {
        super(buffer, size);
    }

    @Override
    public String getIdentifier() {
        return "USLT";
    }

    @Override
    public void setupObjectList() {
        objectList.add(new NumberField("TextEncoding", this, 1));
        objectList.add(new TextField("Language", this, 3));
        objectList.add(new EncodedStringValue("Description", this));
        objectList.add(new TextField("Lyrics", this));
    }
}
