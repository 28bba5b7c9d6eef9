package libs;

import java.util.LinkedHashMap;

/** The frame ids of ID3v2.4 tags. */
public final class FrameIdsV24 {
    private static FrameIdsV24 instance;

    /** Frame id to what the frame holds. */
    public final LinkedHashMap ids = new LinkedHashMap();

    private FrameIdsV24() {
        ids.put("AENC", "Audio encryption");
        ids.put("APIC", "Attached picture");
        ids.put("ASPI", "Audio seek point index");
        ids.put("COMM", "Comments");
        ids.put("COMR", "Commercial frame");
        ids.put("ENCR", "Encryption method registration");
        ids.put("EQU2", "Equalisation (2)");
        ids.put("ETCO", "Event timing codes");
        ids.put("GEOB", "General encapsulated object");
        ids.put("GRID", "Group identification registration");
        ids.put("LINK", "Linked information");
        ids.put("MCDI", "Music CD identifier");
        ids.put("MLLT", "MPEG location lookup table");
        ids.put("OWNE", "Ownership frame");
        ids.put("PRIV", "Private frame");
        ids.put("PCNT", "Play counter");
        ids.put("POPM", "Popularimeter");
        ids.put("POSS", "Position synchronisation frame");
        ids.put("RBUF", "Recommended buffer size");
        ids.put("RVA2", "Relative volume adjustment (2)");
        ids.put("RVRB", "Reverb");
        ids.put("SEEK", "Seek frame");
        ids.put("SIGN", "Signature frame");
        ids.put("SYLT", "Synchronised lyric/text");
        ids.put("SYTC", "Synchronised tempo codes");
        ids.put("TALB", "Album/Movie/Show title");
        ids.put("TBPM", "BPM (beats per minute)");
        ids.put("TCOM", "Composer");
        ids.put("TCON", "Content type");
        ids.put("TCOP", "Copyright message");
        ids.put("TDEN", "Encoding time");
        ids.put("TDLY", "Playlist delay");
        ids.put("TDOR", "Original release time");
        ids.put("TDRC", "Recording time");
        ids.put("TDRL", "Release time");
        ids.put("TDTG", "Tagging time");
        ids.put("TENC", "Encoded by");
        ids.put("TEXT", "Lyricist/Text writer");
        ids.put("TFLT", "File type");
        ids.put("TIPL", "Involved people list");
        ids.put("TIT1", "Content group description");
        ids.put("TIT2", "Title/songname/content description");
        ids.put("TIT3", "Subtitle/Description refinement");
        ids.put("TKEY", "Initial key");
        ids.put("TLAN", "Language(s)");
        ids.put("TLEN", "Length");
        ids.put("TMCL", "Musician credits list");
        ids.put("TMED", "Media type");
        ids.put("TMOO", "Mood");
        ids.put("TOAL", "Original album/movie/show title");
        ids.put("TOFN", "Original filename");
        ids.put("TOLY", "Original lyricist(s)/text writer(s)");
        ids.put("TOPE", "Original artist(s)/performer(s)");
        ids.put("TOWN", "File owner/licensee");
        ids.put("TPE1", "Lead performer(s)/Soloist(s)");
        ids.put("TPE2", "Band/orchestra/accompaniment");
        ids.put("TPE3", "Conductor/performer refinement");
        ids.put("TPE4", "Interpreted, remixed, or otherwise modified by");
        ids.put("TPOS", "Part of a set");
        ids.put("TPRO", "Produced notice");
        ids.put("TPUB", "Publisher");
        ids.put("TRCK", "Track number/Position in set");
        ids.put("TRSN", "Internet radio station name");
        ids.put("TRSO", "Internet radio station owner");
        ids.put("TSOA", "Album sort order");
        ids.put("TSOP", "Performer sort order");
        ids.put("TSOT", "Title sort order");
        ids.put("TSRC", "ISRC (international standard recording code)");
        ids.put("TSSE", "Software/Hardware and settings used for encoding");
        ids.put("TSST", "Set subtitle");
        ids.put("TXXX", "User defined text information frame");
        ids.put("UFID", "Unique file identifier");
        ids.put("USER", "Terms of use");
        ids.put("USLT", "Unsynchronised lyric/text transcription");
        ids.put("WCOM", "Commercial information");
        ids.put("WCOP", "Copyright/Legal information");
        ids.put("WOAF", "Official audio file webpage");
        ids.put("WOAR", "Official artist/performer webpage");
        ids.put("WOAS", "Official audio source webpage");
        ids.put("WORS", "Official Internet radio station homepage");
        ids.put("WPAY", "Payment");
        ids.put("WPUB", "Publishers official webpage");
        ids.put("WXXX", "User defined URL link frame");
    }

    public static synchronized FrameIdsV24 getInstance() {
        if (instance == null) {
            instance = new FrameIdsV24();
        }
        return instance;
    }
}
