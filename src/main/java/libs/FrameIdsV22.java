package libs;

import java.util.LinkedHashMap;

/** The frame ids of ID3v2.2 tags (three characters). */
public final class FrameIdsV22 {
    private static FrameIdsV22 instance;

    /** Frame id to what the frame holds. */
    public final LinkedHashMap ids = new LinkedHashMap();

    private FrameIdsV22() {
        ids.put("BUF", "Recommended buffer size");
        ids.put("CNT", "Play counter");
        ids.put("COM", "Comments");
        ids.put("CRA", "Audio encryption");
        ids.put("CRM", "Encrypted meta frame");
        ids.put("ETC", "Event timing codes");
        ids.put("EQU", "Equalization");
        ids.put("GEO", "General encapsulated object");
        ids.put("IPL", "Involved people list");
        ids.put("LNK", "Linked information");
        ids.put("MCI", "Music CD Identifier");
        ids.put("MLL", "MPEG location lookup table");
        ids.put("PIC", "Attached picture");
        ids.put("POP", "Popularimeter");
        ids.put("REV", "Reverb");
        ids.put("RVA", "Relative volume adjustment");
        ids.put("SLT", "Synchronized lyric/text");
        ids.put("STC", "Synced tempo codes");
        ids.put("TAL", "Album/Movie/Show title");
        ids.put("TBP", "BPM (Beats Per Minute)");
        ids.put("TCM", "Composer");
        ids.put("TCO", "Content type");
        ids.put("TCR", "Copyright message");
        ids.put("TDA", "Date");
        ids.put("TDY", "Playlist delay");
        ids.put("TEN", "Encoded by");
        ids.put("TFT", "File type");
        ids.put("TIM", "Time");
        ids.put("TKE", "Initial key");
        ids.put("TLA", "Language(s)");
        ids.put("TLE", "Length");
        ids.put("TMT", "Media type");
        ids.put("TOA", "Original artist(s)/performer(s)");
        ids.put("TOF", "Original filename");
        ids.put("TOL", "Original Lyricist(s)/text writer(s)");
        ids.put("TOR", "Original release year");
        ids.put("TOT", "Original album/Movie/Show title");
        ids.put("TP1", "Lead artist(s)/Lead performer(s)/Soloist(s)/Performing group");
        ids.put("TP2", "Band/Orchestra/Accompaniment");
        ids.put("TP3", "Conductor/Performer refinement");
        ids.put("TP4", "Interpreted, remixed, or otherwise modified by");
        ids.put("TPA", "Part of a set");
        ids.put("TPB", "Publisher");
        ids.put("TRC", "ISRC (International Standard Recording Code)");
        ids.put("TRD", "Recording dates");
        ids.put("TRK", "Track number/Position in set");
        ids.put("TSI", "Size");
        ids.put("TSS", "Software/hardware and settings used for encoding");
        ids.put("TT1", "Content group description");
        ids.put("TT2", "Title/Songname/Content description");
        ids.put("TT3", "Subtitle/Description refinement");
        ids.put("TXT", "Lyricist/text writer");
        ids.put("TXX", "User defined text information frame");
        ids.put("TYE", "Year");
        ids.put("UFI", "Unique file identifier");
        ids.put("ULT", "Unsychronized lyric/text transcription");
        ids.put("WAF", "Official audio file webpage");
        ids.put("WAR", "Official artist/performer webpage");
        ids.put("WAS", "Official audio source webpage");
        ids.put("WCM", "Commercial information");
        ids.put("WCP", "Copyright/Legal information");
        ids.put("WPB", "Publishers official webpage");
        ids.put("WXX", "User defined URL link frame");
    }

    public static synchronized FrameIdsV22 getInstance() {
        if (instance == null) {
            instance = new FrameIdsV22();
        }
        return instance;
    }
}
