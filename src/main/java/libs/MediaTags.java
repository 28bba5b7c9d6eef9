package libs;

import java.io.IOException;
import java.util.Arrays;

import exceptions.NotSupportedException;

/**
 * Operations on any {@link MediaTag}.
 */
public final class MediaTags {
    /** As many fields as the tagger's index layout has. */
    private static final int FIELD_COUNT = 40;

    private MediaTags() {
    }

    /**
     * Removes every field and the cover art from the tag and writes the file: each field is
     * given as empty text with overWrite set, which a MediaTag takes as removing it.
     */
    public static void clear(MediaTag tag) throws IOException, TagWriteException, NotSupportedException {
        java.lang.String[] empty = new java.lang.String[FIELD_COUNT];
        Arrays.fill(empty, "");
        try {
            tag.write(empty, tag.getFile(), true, true, false);
        } catch (IOException | TagWriteException | RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new TagWriteException(e.getMessage(), e);
        }
        tag.commit();
    }
}
