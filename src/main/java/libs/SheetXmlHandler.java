/*
 * SAX handler that builds each XML row as a CellEntry array and passes {cells, maxColumnIndex} to
 * listener.render. startElement opens a row array or records a cell's reference and type,
 * characters fills that cell's slot, and endElement clears the cell or emits the row through
 * emitRow, which may defer it to the next start element or endDocument. maxColumnIndex is never
 * reset, so each render carries the largest column seen so far in the document.
 */
package libs;

import java.util.LinkedHashMap;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class SheetXmlHandler extends DefaultHandler {
    public final Meta sharedStrings;
    public final SheetRowRenderer listener;
    public int columnIndex;
    public int rowIndex = -1;
    public int maxColumnIndex;
    public CellEntry[] rowCells;
    public CellEntry[] pendingRow;
    public int lastRowIndex;
    public String cellRef;
    public String cellType;
    public String cellValue;
    public String cellText;

    public SheetXmlHandler(Meta sharedStrings, SheetRowRenderer listener) {
        this.sharedStrings = sharedStrings;
        this.listener = listener;
    }

    /**
     * A row whose r attribute runs ahead of the row count is held as pending. A deferral
     * advances rowIndex to lastRowIndex, and the row is rendered at the next start element or at
     * the end of the document.
     */
    public final void emitRow(CellEntry[] row) {
        if (this.rowIndex >= this.lastRowIndex) {
            Object[] eventData = new Object[]{row, this.maxColumnIndex};
            this.listener.render(eventData);
            this.pendingRow = null;
        } else {
            this.pendingRow = row;
            this.rowIndex = this.lastRowIndex;
        }

    }

    @Override
    public final void characters(char[] buffer, int start, int length) {
        if (this.cellRef == null) {
            return;
        }
        // Text can arrive in several chunks; each call appends and rewrites the slot, so the last
        // call stores the full text.
        this.cellText = this.cellText == null ? new String(buffer, start, length)
                : this.cellText + new String(buffer, start, length);
        // For type "s" the accumulated text must parse as an integer or parseInt throws; it is
        // looked up as an Integer key in the shared string table.
        if ("s".equals(this.cellType)) {
            LinkedHashMap stringLookup = (LinkedHashMap) this.sharedStrings.stringTable;
            int index = Integer.parseInt(this.cellText);
            this.cellValue = (String) stringLookup.get(index);
        }

        // A second character below 'A' means a one-letter column: "C5" gives 2. Two letters use 26
        // * (first - 64) + (second - 65): "AB3" gives 26 + 1 = 27. Longer references keep the
        // previous columnIndex, and indexes beyond the row array are not stored.
        if (this.cellRef.charAt(1) < 65) {
            this.columnIndex = this.cellRef.charAt(0) - 65;
            if (this.columnIndex >= 0 && this.columnIndex < this.rowCells.length) {
                this.rowCells[this.columnIndex] = new CellEntry(this.cellText, this.cellValue);
            }
        } else if (this.cellRef.length() > 2 && this.cellRef.charAt(2) < 65) {
            this.columnIndex = 26 * (this.cellRef.charAt(0) - 64) + (this.cellRef.charAt(1) - 65);
            if (this.columnIndex >= 0 && this.columnIndex < this.rowCells.length) {
                this.rowCells[this.columnIndex] = new CellEntry(this.cellText, this.cellValue);
            }
        }

        this.maxColumnIndex = Math.max(this.maxColumnIndex, this.columnIndex);
    }

    @Override
    public final void endDocument() {
        if (this.rowIndex >= this.lastRowIndex && this.pendingRow != null) {
            this.emitRow(this.pendingRow);
        }

    }

    @Override
    public final void endElement(String namespaceURI, String localName, String qName) {
        if ("row".equals(localName)) {
            this.emitRow(this.rowCells);
        } else if ("c".equals(localName)) {
            this.cellRef = null;
            this.cellType = null;
        }
        // Clearing text at every start and end tag keeps only the innermost element's text.
        this.cellText = null;

    }

    @Override
    public final void startElement(String namespaceURI, String localName, String qName, Attributes attributes) {
        int offset;
        if (this.rowIndex >= this.lastRowIndex && this.pendingRow != null) {
            this.emitRow(this.pendingRow);
        }
        this.cellText = null;

        if ("row".equals(localName)) {
            ++this.rowIndex;
            String spans = attributes.getValue("spans");
            int capacity;
            // Without spans the row gets 52 slots; otherwise the number after the colon is used,
            // so "1:5" gives 5, capped at 52 and raised to at least 0.
            if (spans == null) {
                capacity = 52;
            } else {

                offset = spans.indexOf(":") + 1;
                offset = Integer.parseInt(spans.substring(offset));
                capacity = offset;
            }

            this.rowCells = new CellEntry[capacity > 52 ? 52 : Math.max(capacity, 0)];
            // r is required and made zero-based; comparing it with rowIndex drives the deferral in
            // emitRow.
            this.lastRowIndex = Integer.parseInt(attributes.getValue("r")) - 1;
        } else if ("c".equals(localName)) {
            this.cellRef = attributes.getValue("r");
            this.cellType = attributes.getValue("t");
            this.cellValue = null;
        }

    }


}
