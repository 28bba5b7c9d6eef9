package libs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * The facts read from an AVI file: frame rate (1), sampling rate (2), duration (3), video codec
 * (4), width (6), height (7), stream count (8) and the date it was made (320).
 */
public final class AviMetadata implements MetadataCollector {
    public static final HashMap tagNames = new HashMap();

    static {
        tagNames.put(1, "Frames Per Second");
        tagNames.put(2, "Samples Per Second");
        tagNames.put(3, "Duration");
        tagNames.put(4, "Video Codec");
        tagNames.put(6, "Width");
        tagNames.put(7, "Height");
        tagNames.put(8, "Stream Count");
        tagNames.put(320, "Datetime Original");
    }

    /**
     * The values by tag, in the order they were found.
     */
    public final LinkedHashMap<Integer, java.lang.Object> values = new LinkedHashMap<>();
    public final ArrayList<java.lang.String> errors = new ArrayList<>();

    public java.lang.String getName() {
        return "AVI";
    }

    @Override
    public boolean hasValue(int tag) {
        return values.containsKey(tag);
    }

    @Override
    public void setInt(int tag, int value) {
        values.put(tag, value);
    }

    @Override
    public void setFloat(int tag, float value) {
        values.put(tag, value);
    }

    @Override
    public void setText(int tag, java.lang.String value) {
        values.put(tag, value);
    }

    @Override
    public void error(java.lang.String message) {
        errors.add(message);
    }
}
