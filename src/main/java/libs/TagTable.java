package libs;

/** A table of a font file, tagged with the kind of table it is. */
public abstract class TagTable {
    /** The kind of table. */
    public final byte tag;

    public TagTable(byte tag) {
        this.tag = tag;
    }
}
