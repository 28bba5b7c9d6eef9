/*
 * Pairs a Page with a Url. It is built either from raw bytes and an int, or in getInstance by
 * reading elements 0 and 1 of a Layout. getStyle writes the two back in that same order, which
 * getInstance depends on.
 */
package libs;

public final class PageRecord extends Token {
    public Page page;
    public Url url;

    public PageRecord(int value, byte[] bytes) {
        this.page = new BinaryItem(bytes);
        this.url = new Url(value);
    }

    public static PageRecord getInstance(Object obj) {
        if (obj instanceof PageRecord) {
            return (PageRecord) obj;
        }
        if (obj != null) {
            // Any other non-null object is parsed as a Layout; a non-Page element 0 fails the
            // cast.
            Layout layout = Layout.getInstance(obj);
            PageRecord pageRecord = new PageRecord();
            pageRecord.page = (Page) layout.getObjectAt(0);
            pageRecord.url = Url.getInstance(layout.getObjectAt(1));
            return pageRecord;
        }
        return null;
    }

    @Override
    public final Style getStyle() {
        TaggedHolder builder = new TaggedHolder((byte) 1);
        builder.add(this.page);
        builder.add(this.url);
        return new VectorSequence(builder);
    }

    public PageRecord() {
    }
}
