package libs;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Lyrics3v2 field built from an ID3v2 frame. content stays null for TALB, TPE1 or TIT2 frames with
 * no text.
 */
public final class Lyrics3v2Field extends TagFrame {
    @Override
    public final String getIdentifier() {
        TagItem frameBodyField = this.content;
        return frameBodyField == null ? "" : frameBodyField.getIdentifier();
    }

    @Override
    public final int getSize() {
        // A field without content takes no bytes. Example: a 3-character identifier and a content
        // size of 10 give 18.
        return this.content == null ? 0 : getIdentifier().length() + (this.content.getSize() + 5);
    }

    @Override
    public final String toString() {
        FrameBodyBase frameBodyField = this.content;
        return frameBodyField == null ? "" : frameBodyField.toString();
    }

    /**
     * USLT, SYLT and COMM frames match by prefix, the others by exact id. Any other id throws
     * InvalidTagException. Every throwable is rethrown unchanged but unchecked.
     */
    public Lyrics3v2Field(Id3Frame frame) {
        try {
            if (frame.id.startsWith("USLT")) {
                this.content = new LyricLines();
                LyricLines lyricsField = (LyricLines) this.content;
                FrameBodyBase frameBodyField = (UnsyncedLyricsBody) frame.body;
                // Unsynchronised lyrics become a single line holding the whole text.
                LyricLine lyrics3Line = new LyricLine("Lyric Line", lyricsField);
                lyrics3Line.text = (String) frameBodyField.getObjectValue("Lyrics");
                lyricsField.lines.add(lyrics3Line);
            } else if (frame.id.startsWith("SYLT")) {
                this.content = new LyricLines();
                LyricLines lyricsField2 = (LyricLines) this.content;
                FrameBodyBase frameBodyField2 = (SyncedLyricsBody) frame.body;
                Iterator it = ((java.util.List) frameBodyField2.getObjectValue("SynchronisedText")).iterator();
                // Entries with identical text merge into one line carrying several timestamps.
                // Lines keep the order in which each text first appears.
                HashMap hashMap = new HashMap();
                while (it.hasNext()) {
                    SyncedLyric objectTimeStamp = new SyncedLyric((SyncedLyric) it.next());
                    LyricTimestamp lyrics3TimeStamp = new LyricTimestamp("Time Stamp", lyricsField2);
                    long j = objectTimeStamp.timestamp;
                    // The timestamp format is read but not applied.
                    ((Number) frameBodyField2.getObjectValue("TimeStampFormat")).intValue();
                    // The timestamp is treated as milliseconds. Example: 125000 gives 125 s, that
                    // is 2 minutes 5 seconds.
                    long j2 = j / 1000;
                    lyrics3TimeStamp.minutes = j2 / 60;
                    lyrics3TimeStamp.seconds = j2 % 60;
                    if (hashMap.containsKey(objectTimeStamp.text)) {
                        ((LyricLine) hashMap.get(objectTimeStamp.text)).timestamps.append(lyrics3TimeStamp);
                    } else {
                        LyricLine lyrics3Line2 = new LyricLine("Lyric Line", lyricsField2);
                        lyrics3Line2.text = objectTimeStamp.text;
                        // Clearing first ensures a new line starts with only this timestamp.
                        lyrics3Line2.timestamps.clear();
                        lyrics3Line2.timestamps.append(lyrics3TimeStamp);
                        hashMap.put(objectTimeStamp.text, lyrics3Line2);
                        lyricsField2.lines.add(lyrics3Line2);
                    }
                }
            } else if (frame.id.startsWith("COMM")) {
                String k = (String) ((CommentBody) frame.body).getObjectValue("Text");
                this.content = new InfoBody();
                this.content.setObjectValue(k, "Additional Information");
            } else if (frame.id.equals("TCOM")) {
                TextFrameBody textField = (TextFrameBody) frame.body;
                // TCOM always yields a composer body, empty when the frame has no text. This
                // differs from TALB, TPE1 and TIT2.
                this.content = new ComposerBody("");
                if (textField != null && textField.getText().length() > 0) {
                    this.content = new ComposerBody(textField.getText());
                }
            } else if (frame.id.equals("TALB")) {
                TextFrameBody textField3 = (TextFrameBody) frame.body;
                if (textField3 != null && textField3.getText().length() > 0) {
                    this.content = new AlbumBody();
                    this.content.setObjectValue(textField3.getText(), "Album");
                }
            } else if (frame.id.equals("TPE1")) {
                TextFrameBody textField2 = (TextFrameBody) frame.body;
                if (textField2 != null && textField2.getText().length() > 0) {
                    this.content = new ArtistBody();
                    this.content.setObjectValue(textField2.getText(), "Artist");
                }
            } else if (frame.id.equals("TIT2")) {
                TextFrameBody textField4 = (TextFrameBody) frame.body;
                if (textField4 != null && textField4.getText().length() > 0) {
                    this.content = new TitleBody();
                    this.content.setObjectValue(textField4.getText(), "Title");
                }
            } else {
                throw new InvalidTagException("Cannot createField Lyrics3v2 field from given ID3v2 frame");
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    public Lyrics3v2Field() {
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
