package libs;

import java.util.HashMap;

/**
 * Puts the tag names every media track of an MP4 or QuickTime file has.
 */
public final class DescriptorMap {

    private DescriptorMap() {
    }

    /** Puts the common media-track tag names; see {@link MetadataDirectory#addCommonTags}. */
    public static void addCommonTags(HashMap tagNames) {
        MetadataDirectory.addCommonTags(tagNames);
    }

    public static void putCommonNames(HashMap tagNames) { addCommonTags(tagNames); }
}
