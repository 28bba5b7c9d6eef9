package libs;

import java.util.HashMap;

/**
 * A metadata directory of a media track in an MP4 or QuickTime file; its tags start with the
 * ones every media track has.
 */
public abstract class MetadataDirectory extends BaseDirectory {

    /**
     * Puts the names of the tags every media track has: its creation and modification times,
     * its duration and its language.
     */
    public static void addCommonTags(HashMap tagNames) {
        tagNames.put(101, "Creation Time");
        tagNames.put(102, "Modification Time");
        tagNames.put(103, "Duration");
        tagNames.put(104, "ISO 639-2 Language Code");
    }
}
