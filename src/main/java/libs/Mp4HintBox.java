/*
 * Metadata directory for MP4 hint entries, naming the common tags plus tags 101 to 104 (PDU sizes
 * and bitrates).
 */
package libs;

import java.util.HashMap;

public class Mp4HintBox extends MetadataDirectory {
    /**
     * One static map shared by every instance; getTagNameMap returns the map itself, not a copy.
     */
    public static final HashMap DESCRIPTIONS = new HashMap();

    public Mp4HintBox() {
        this.descriptor = new FieldDescriptor(this, (byte) 2);
    }

    static {
        MetadataDirectory.addCommonTags(DESCRIPTIONS);
        DESCRIPTIONS.put(101, "Max PDU Size");
        DESCRIPTIONS.put(102, "Average PDU Size");
        MiscUtils.putPair(103, DESCRIPTIONS, "Max Bitrate", 104, "Average Bitrate");
    }

    @Override // libs.MetadataDirectory
    public final java.lang.String getName() {
        return "MP4 Hint";
    }

    @Override // libs.MetadataDirectory
    public final HashMap getTagNameMap() {
        return DESCRIPTIONS;
    }
}
