/*
 * Serializes one chunk: two string-pool indices, six short fields and a list of RecordWriter
 * entries. updateOffsets lets each entry prepare and sets the header's chunkSize from the entry
 * count. write emits the header fields and then each entry, in list order.
 */
package libs;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Stack;

public final class FontSectionTable extends BaseIndex {

    public java.lang.String familyName;
    public java.lang.String postScriptName;
    public byte platformId;
    public byte encodingId;
    public short languageId;
    public short storageOffset;
    public short nameId;
    public LinkedList entries;
    public Stack pending;

    public FontSectionTable(BaseIndex baseIndex, ChunkType xmlConstants) {
        super(baseIndex, xmlConstants);
    }

    @Override
    public final void updateOffsets() {
        LinkedList linkedList = this.entries;
        Iterator it = linkedList.iterator();
        while (it.hasNext()) {
            ((RecordWriter) it.next()).prepare();
        }
        // 36-byte header followed by 20 bytes per entry
        ((ExtendedPanel) this.header).chunkSize = (linkedList.size() * 20) + 36;
    }

    @Override
    public final void write(PdfiumEngine pdfiumEngine) throws IOException {
        // The names are written as the ints returned by getStringIndex, not as text, with
        // postScriptName before familyName.
        pdfiumEngine.writeInt(getStringIndex(null, this.postScriptName));
        pdfiumEngine.writeInt(getStringIndex(null, this.familyName));
        // platformId and encodingId are bytes widened with sign, so a byte value above 127 is
        // written as a negative short.
        pdfiumEngine.writeShort(this.platformId);
        pdfiumEngine.writeShort(this.encodingId);
        LinkedList linkedList = this.entries;
        // The entry count is cast to short, so a count above 32767 wraps.
        pdfiumEngine.writeShort((short) linkedList.size());
        pdfiumEngine.writeShort(this.languageId);
        pdfiumEngine.writeShort(this.nameId);
        pdfiumEngine.writeShort(this.storageOffset);
        // Entries are written in list order, after the count that precedes them.
        Iterator it = linkedList.iterator();
        while (it.hasNext()) {
            ((RecordWriter) it.next()).write(pdfiumEngine);
        }
    }
}
