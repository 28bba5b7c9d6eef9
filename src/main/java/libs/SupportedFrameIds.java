package libs;

import java.util.LinkedHashMap;

/** The ID3v2.4 frames the tag editor reads and writes under their own id. */
public final class SupportedFrameIds {
    private static SupportedFrameIds instance;

    /** Frame id to what the frame holds. */
    public final LinkedHashMap ids = new LinkedHashMap();

    private SupportedFrameIds() {
        ids.put("TALB", "Album/Movie/Show title");
        ids.put("TCOM", "Composer");
        ids.put("TCON", "Content type");
        ids.put("TCOP", "Copyright message");
        ids.put("TDRC", "Recording time");
        ids.put("TENC", "Encoded by");
        ids.put("TIT1", "Content group description");
        ids.put("TIT2", "Title/songname/content description");
        ids.put("TIT3", "Subtitle/Description refinement");
        ids.put("TLEN", "Length");
        ids.put("TPE1", "Lead performer(s)/Soloist(s)");
        ids.put("TPE2", "Band/orchestra/accompaniment");
        ids.put("TPE3", "Conductor/performer refinement");
        ids.put("TPOS", "Part of a set");
        ids.put("TPUB", "Publisher");
        ids.put("TRCK", "Track number/Position in set");
        ids.put("TXXX", "User defined text information frame");
        ids.put("COMM", "Comments");
        ids.put("APIC", "Attached picture");
        ids.put("USLT", "Unsynchronised lyric/text transcription");
        ids.put("WXXX", "User defined URL link frame");
        ids.put("POPM", "Popularimeter");
        ids.put("PCNT", "Play counter");
        ids.put("UFID", "Unique file identifier");
    }

    public static synchronized SupportedFrameIds getInstance() {
        if (instance == null) {
            instance = new SupportedFrameIds();
        }
        return instance;
    }
}
