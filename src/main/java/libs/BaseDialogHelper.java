package libs;

/**
 * One table of a TrueType or OpenType font: its tag, checksum, and where its bytes lie in the
 * font. A table is read from the font's stream on first use ({@link GlyphProvider#getTable});
 * each kind of table reads its own fields by overriding one of the three read steps below.
 */
public abstract class BaseDialogHelper {
    /** The font the table belongs to. */
    public final GlyphProvider font;
    /** The table's four-letter tag. */
    public String tag;
    /** The checksum the font's table directory gives. */
    public long checksum;
    /** Where the table's bytes start in the font. */
    public long offset;
    /** The number of the table's bytes. */
    public long length;
    /** Whether the table has been read. */
    public boolean initialized;

    public BaseDialogHelper(GlyphProvider font) {
        this.font = font;
    }

    /**
     * Reads the table; data sits at the table's start. Tables that keep the stream to read
     * their entries later override this step.
     */
    public void init(GlyphProvider font, FontDataStream data) {
        readTable(font, data);
    }

    /** Reads the table's arrays; the step tables of metrics override. */
    public void readTable(GlyphProvider font, TableDataInput data) {
        configure(font, data);
    }

    /**
     * Reads the table's fixed record; the step header tables override. A table of a kind not
     * read field by field keeps its bytes in the font and is only marked read.
     */
    public void configure(GlyphProvider font, RecordReader data) {
        initialized = true;
    }
}
