package libs;

/**
 * The fields of an audio tag, by what they hold, independent of the tag format.
 */
public enum TagFieldKey {
    /** The cover picture. */
    COVER_ART
}
