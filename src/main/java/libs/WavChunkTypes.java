package libs;

import java.util.HashMap;

/** The chunks of a WAV file by their four-character id, with what each holds. */
public final class WavChunkTypes {
    public static final HashMap types = new HashMap();

    static {
        types.put("fmt ", "Format");
        types.put("fact", "Fact");
        types.put("data", "Audio data");
        types.put("LIST", "List of chunks");
        types.put("INFO", "Info tags");
        types.put("id3 ", "ID3 tag");
        types.put("ID3 ", "ID3 tag");
        types.put("cue ", "Cue points");
        types.put("smpl", "Sampler");
        types.put("bext", "Broadcast extension");
        types.put("iXML", "iXML");
        types.put("PAD ", "Padding");
        types.put("JUNK", "Padding");
    }

    private WavChunkTypes() {
    }
}
