package libs;

/**
 * Turns the values of a metadata directory into the text shown to the user. The kind tells
 * which directory format the descriptor was made for.
 */
public class TagDescriptor {
    /** The directory whose values are described. */
    public final BaseDirectory directory;
    /** The directory format this descriptor was made for. */
    public final byte kind;

    public TagDescriptor(BaseDirectory directory, byte kind) {
        this.directory = directory;
        this.kind = kind;
    }

    /**
     * The text of a tag's value: a text value as it is, a number as its digits, a short array as
     * its items and a longer one (over 16 items) as its length; null when the tag is not set.
     *
     * @param tag the tag id
     */
    public String getDescription(int tag) {
        Object value = directory.getValue(tag);
        if (value == null) {
            return null;
        }
        if (value.getClass().isArray()) {
            int length = java.lang.reflect.Array.getLength(value);
            if (length > 16) {
                return String.format("[%d %s]", length, length == 1 ? "value" : "values");
            }
        }
        return directory.getString(tag);
    }
}
