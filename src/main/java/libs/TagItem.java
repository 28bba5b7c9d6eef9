package libs;

/**
 * A part of a tag that is written as a whole, such as a Lyrics3v2 field or a field's body: it
 * has an identifier and a size as written.
 */
public interface TagItem {

    /** The item's identifier, such as a field's three-letter id. */
    java.lang.String getIdentifier();

    /** The item's size in bytes as it would be written. */
    int getSize();
}
