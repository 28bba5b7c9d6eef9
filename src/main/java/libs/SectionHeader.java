package libs;

/**
 * The header of a section: the size in bytes of what follows its four-byte length field.
 */
public class SectionHeader {

    /** The section's size in bytes, without the length field. */
    public final int size;

    public SectionHeader(int size) {
        this.size = size;
    }
}
