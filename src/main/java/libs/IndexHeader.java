/*
 * Holds the fields of an INDX index header for code that reads them in; the constructor only hands
 * the content type and byte range to ContentPart.
 */
package libs;

public final class IndexHeader extends ContentPart {
    public int headerLength;
    public int indexType;
    public int reserved1;
    public int reserved2;
    public int idxtStart;
    public int indexCount;
    public int indexEncoding;
    public int indexLanguage;
    public int totalIndexCount;
    public int ordtIndex;
    public int ligtIndex;
    public int ordtLigtEntriesCount;
    public int cncxRecordCount;
    public TagBlock tagx;

    public IndexHeader(int t, long offset, long end) {
        super(t, offset, end);
    }

    @Override
    public final java.lang.String toString() {
        // Runs label and value pairs together with no separator, and shows indexEncoding as the
        // charset ContentPart maps that code page to.
        return "contentType > " + this.contentType + "identifier > INDX" + "headerLength > " + this.headerLength + "indexType > " + this.indexType + "unknown1 > " + this.reserved1 + "unknown2 > " + this.reserved2 + "idxtStart > " + this.idxtStart + "indexCount > " + this.indexCount + "indexEncoding > " + ContentPart.charsetForCodePage(this.indexEncoding) + "indexLanguage > " + this.indexLanguage + "totalIndexCount > " + this.totalIndexCount + "ordtIndex > " + this.ordtIndex + "ligtIndex > " + this.ligtIndex + "ordtLigtEntriesCount > " + this.ordtLigtEntriesCount + "cncxRecordCount > " + this.cncxRecordCount + "tagx > " + this.tagx;
    }
}
