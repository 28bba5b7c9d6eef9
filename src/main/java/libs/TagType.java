package libs;

import java.util.HashMap;
import java.util.Map;

/**
 * The tags of a MOBI index's TAGX table, by their numbers: what each value of an index entry
 * holds.
 */
public enum TagType {
    /** Where the entry's text starts. */
    OFFSET(1),
    /** How long the entry's text is. */
    LENGTH(2),
    /** Where the entry's label is in the CNCX record. */
    LABEL(3),
    /** How deep the entry is in the table of contents. */
    DEPTH(4),
    /** Where the entry's class name is in the CNCX record. */
    CLASS(5),
    /** The fragment and offset of the entry's position (KF8). */
    POS_FID(6),
    /** The index of the parent entry. */
    PARENT(21),
    /** The index of the first child entry. */
    FIRST_CHILD(22),
    /** The index of the last child entry. */
    LAST_CHILD(23),
    /** The index of an image (periodicals). */
    IMAGE_INDEX(69),
    /** Where the description is in the CNCX record (periodicals). */
    DESCRIPTION(70),
    /** Where the author is in the CNCX record (periodicals). */
    AUTHOR(71),
    /** Where an image's caption is in the CNCX record (periodicals). */
    IMAGE_CAPTION(72),
    /** Where an image's attribution is in the CNCX record (periodicals). */
    IMAGE_ATTRIBUTION(73);

    /** Each type by its tag number. */
    public static final Map<Integer, TagType> BY_TAG = new HashMap<>();

    static {
        for (TagType type : values()) {
            BY_TAG.put(type.tag, type);
        }
    }

    /** The tag number in the TAGX table. */
    public final int tag;

    TagType(int tag) {
        this.tag = tag;
    }
}
