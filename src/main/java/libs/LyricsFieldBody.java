package libs;

/**
 * The body of a Lyrics3v2 field, such as "LYR" (lyrics) or "IND" (indications). Its
 * subclasses give the field's three-letter id, its fields and the size of its data.
 */
public abstract class LyricsFieldBody extends FrameBodyBase implements TagItem {

    protected LyricsFieldBody() {
    }

    /** The field's three-letter id, such as "LYR". */
    public abstract java.lang.String getTag();

    /** Adds the body's fields to {@link #objectList}, in the order they are stored. */
    public abstract void prepare();

    /** The size of the field's data as it would be written. */
    public int getDataSize() {
        return super.getSize();
    }

    @Override
    public java.lang.String getIdentifier() {
        return getTag();
    }

    @Override
    public void setupObjectList() {
        prepare();
    }

    @Override
    public int getSize() {
        return getDataSize();
    }
}
