package libs;

import java.nio.ByteBuffer;

/**
 * The body of an ID3v2 "SYLT" frame (synchronised lyrics): text encoding, language, time stamp
 * format (1 MPEG frames, 2 milliseconds), content type, a short description and the lines
 * ({@link SyncedLyricsField}, under "SynchronisedText").
 */
public class SyncedLyricsBody extends FrameBodyBase {

    public SyncedLyricsBody() {
    }

    public SyncedLyricsBody(SyncedLyricsBody copy) {
        super(copy);
    }

    public SyncedLyricsBody(ByteBuffer buffer, int size) {
        super(buffer, size);
    }

    @Override
    public String getIdentifier() {
        return "SYLT";
    }

    @Override
    public void setupObjectList() {
        objectList.add(new NumberField("TextEncoding", this, 1));
        objectList.add(new TextField("Language", this, 3));
        objectList.add(new NumberField("TimeStampFormat", this, 1));
        objectList.add(new NumberField("ContentType", this, 1));
        objectList.add(new EncodedStringValue("Description", this));
        objectList.add(new SyncedLyricsField("SynchronisedText", this));
    }
}
