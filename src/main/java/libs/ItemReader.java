package libs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Reads a document body for the body reader ({@link DocxImageChecker}). Kind 0 reads one XML
 * element of the body into the document elements it stands for (paragraphs, runs, text, tabs,
 * breaks, note and comment references, hyperlinks, bookmarks, tables, images), with the
 * warnings reading it gave, as an {@link ItemPartition}. Kinds 1, 2 and 3 look a paragraph,
 * character or table style up by its id in the document's styles, as a {@link DocxValue} of its
 * {@link StyleLabel}.
 */
public final class ItemReader implements ValueMapper {
    /**
     * Elements that stand for nothing in the document read: properties read with the element
     * that holds them, marks and ranges with no content, and deleted text.
     */
    public static final HashSet IGNORED_ELEMENTS = new HashSet(Arrays.asList(
            "office-word:wrap", "v:shadow", "v:shapetype", "w:annotationRef", "w:bookmarkEnd",
            "w:sectPr", "w:proofErr", "w:lastRenderedPageBreak", "w:commentRangeStart",
            "w:commentRangeEnd", "w:del", "w:footnoteRef", "w:endnoteRef", "w:pPr", "w:rPr", "w:tblPr",
            "w:tblGrid", "w:trPr", "w:tcPr", "w:fldChar", "w:instrText"));

    public final DocxImageChecker reader;
    public final byte kind;

    public ItemReader(DocxImageChecker reader, byte kind) {
        this.reader = reader;
        this.kind = kind;
    }

    @Override
    public Object apply(Object value) {
        switch (this.kind) {
            case 1:
                return DocxValue.ofNullable(this.reader.styles.paragraphStyles.get(value));
            case 2:
                return DocxValue.ofNullable(this.reader.styles.characterStyles.get(value));
            case 3:
                return DocxValue.ofNullable(this.reader.styles.tableStyles.get(value));
            default:
                // The body's text nodes come here as null (only elements are read) and stand for
                // nothing.
                if (value == null) {
                    return ItemPartition.EMPTY;
                }
                return readElement((XmlElement) value);
        }
    }

    /** The document elements one body element stands for, with the warnings reading it gave. */
    public ItemPartition readElement(XmlElement element) {
        String name = element.tagName;
        switch (name) {
            case "w:t":
                return ItemPartition.single(new DocxTextNode(element.innerText()));
            case "w:r":
                return readRun(element);
            case "w:p":
                return readParagraph(element);
            case "w:tab":
                return ItemPartition.single(DocxTab.INSTANCE);
            case "w:noBreakHyphen":
                return ItemPartition.single(new DocxTextNode("\u2011"));
            case "w:softHyphen":
                return ItemPartition.single(new DocxTextNode("\u00ad"));
            case "w:br":
                return readBreak(element);
            case "w:cr":
                return ItemPartition.single(DocxBreak.LINE);
            case "w:footnoteReference":
                return ItemPartition.single(new NoteReference(NoteKind.FOOTNOTE, element.getAttribute("w:id")));
            case "w:endnoteReference":
                return ItemPartition.single(new NoteReference(NoteKind.ENDNOTE, element.getAttribute("w:id")));
            case "w:commentReference":
                return ItemPartition.single(new CommentReference(element.getAttribute("w:id")));
            case "w:hyperlink":
                return readHyperlink(element);
            case "w:bookmarkStart": {
                String bookmark = element.getAttribute("w:name");
                // Word's own "_GoBack" bookmark (the last edit position) is no link target.
                return bookmark.equals("_GoBack") ? ItemPartition.EMPTY
                        : ItemPartition.single(new DocxBookmark(bookmark));
            }
            case "w:tbl":
                return readTable(element);
            case "w:tr":
                return readTableRow(element);
            case "w:tc":
                return readTableCell(element);
            case "w:drawing":
            case "wp:anchor":
            case "wp:inline":
                if (!name.equals("w:drawing")) {
                    return readInline(element);
                }
                return readChildren(element);
            case "w:pict":
            case "w:ins":
            case "w:object":
            case "w:smartTag":
            case "w:sdt":
            case "w:sdtContent":
            case "v:shape":
            case "v:group":
            case "v:rect":
            case "v:roundrect":
            case "v:textbox":
            case "w:txbxContent":
                // Containers whose content is read in their place.
                return readChildren(element);
            case "v:imagedata":
                return readImageData(element);
            default:
                if (IGNORED_ELEMENTS.contains(name)) {
                    return ItemPartition.EMPTY;
                }
                return ItemPartition.withNames("An unrecognised element was ignored: " + name, Collections.EMPTY_LIST);
        }
    }

    /** The elements the element's children stand for, in order. */
    public ItemPartition readChildren(XmlElement element) {
        return this.reader.validateAll(element.getChildren());
    }

    /** The one element built from the read children, followed by the children's extra elements. */
    private static ItemPartition wrap(Object built, ItemPartition children, List messages) {
        List elements = ChunkHeader2.concat(Collections.singletonList(built), children.secondList);
        Iterable warnings = messages.isEmpty() ? children.combined
                : new TransformIterable(messages, children.combined, (byte) 3);
        return new ItemPartition(elements, Collections.EMPTY_LIST, warnings);
    }

    /**
     * A paragraph: its style (w:pPr/w:pStyle), read against the paragraph styles, its list level
     * (w:pPr/w:numPr), read against the numbering, and its content.
     */
    public ItemPartition readParagraph(XmlElement element) {
        XmlElement properties = element.getChild("w:pPr");
        ReadResult style = this.reader.readStyleValue(properties, "w:pStyle", "Paragraph",
                new ItemReader(this.reader, (byte) 1));
        DocxValue numId = properties.getChild("w:numPr").getChild("w:numId").findAttribute("w:val");
        DocxValue level = properties.getChild("w:numPr").getChild("w:ilvl").findAttribute("w:val");
        DocxValue numbering = numId.isPresent() && level.isPresent()
                ? this.reader.numbering.resolve((String) numId.get(), (String) level.get()) : DocxValue.EMPTY;
        ItemPartition children = readChildren(element);
        return wrap(new DocxParagraph(style.value, numbering, children.firstList), children, style.messages);
    }

    /**
     * A run: its style (w:rPr/w:rStyle), read against the character styles, its formatting and
     * its content.
     */
    public ItemPartition readRun(XmlElement element) {
        XmlElement properties = element.getChild("w:rPr");
        ReadResult style = this.reader.readStyleValue(properties, "w:rStyle", "Run",
                new ItemReader(this.reader, (byte) 2));
        ItemPartition children = readChildren(element);
        Object run = new MultiTask(this.reader, properties, (byte) 27).apply(style.value, children.firstList);
        return wrap(run, children, style.messages);
    }

    /** A break: a line break unless its w:type names a page or column break. */
    public ItemPartition readBreak(XmlElement element) {
        Object type = element.findAttribute("w:type").value;
        if (type == null || "textWrapping".equals(type)) {
            return ItemPartition.single(DocxBreak.LINE);
        }
        if ("page".equals(type)) {
            return ItemPartition.single(DocxBreak.PAGE);
        }
        if ("column".equals(type)) {
            return ItemPartition.single(DocxBreak.COLUMN);
        }
        return ItemPartition.withNames("Unsupported break type: " + type, Collections.EMPTY_LIST);
    }

    /**
     * A hyperlink: to the target of its relationship (r:id), with its w:anchor as the fragment, or
     * to a bookmark of the document (w:anchor alone); without either its content stands alone.
     */
    public ItemPartition readHyperlink(XmlElement element) {
        DocxValue relationshipId = element.findAttribute("r:id");
        DocxValue anchor = element.findAttribute("w:anchor");
        Object frame = element.findAttribute("w:tgtFrame").value;
        DocxValue target = frame == null || ((String) frame).isEmpty() ? DocxValue.EMPTY : DocxValue.of(frame);
        ItemPartition children = readChildren(element);
        if (relationshipId.isPresent()) {
            String href = this.reader.rels.resolve((String) relationshipId.get());
            if (anchor.isPresent()) {
                int hash = href.indexOf('#');
                href = (hash == -1 ? href : href.substring(0, hash)) + "#" + anchor.get();
            }
            return wrap(new AnchorElement(DocxValue.of(href), DocxValue.EMPTY, target, children.firstList), children,
                    Collections.EMPTY_LIST);
        }
        if (anchor.isPresent()) {
            return wrap(new AnchorElement(DocxValue.EMPTY, anchor, target, children.firstList), children,
                    Collections.EMPTY_LIST);
        }
        return children;
    }

    /**
     * A table: its style (w:tblPr/w:tblStyle), read against the table styles, and its rows, with
     * the cells that vertically merged cells continue spanning their rows.
     */
    public ItemPartition readTable(XmlElement element) {
        XmlElement properties = element.getChild("w:tblPr");
        ReadResult style = this.reader.readStyleValue(properties, "w:tblStyle", "Table",
                new ItemReader(this.reader, (byte) 3));
        ItemPartition rows = readChildren(element);
        List messages = style.messages;
        List merged = mergeRows(element, rows.firstList);
        if (merged == null) {
            messages = ChunkHeader2.concat(messages,
                    Collections.singletonList("unexpected non-cell element in table row, cell merging may be incorrect"));
            merged = rows.firstList;
        }
        return wrap(new TableSelector(style.value, merged), rows, messages);
    }

    /**
     * The rows with vertically merged cells joined: a cell whose w:tcPr/w:vMerge continues a merge
     * (no w:val, or "continue") is left out, and the cell it continues, the last one starting in
     * the same column, spans one more row. Null when the rows read are not exactly the table's
     * w:tr rows, each made of its w:tc cells.
     */
    private static List mergeRows(XmlElement table, List rows) {
        List xmlRows = table.children("w:tr").items;
        if (xmlRows.size() != rows.size()) {
            return null;
        }
        HashMap rowSpans = new HashMap();
        HashSet merged = new HashSet();
        HashMap lastCellForColumn = new HashMap();
        for (int rowIndex = 0; rowIndex < rows.size(); rowIndex++) {
            if (!(rows.get(rowIndex) instanceof TableRowRenderer)) {
                return null;
            }
            List cells = ((TableRowRenderer) rows.get(rowIndex)).items;
            List xmlCells = ((XmlElement) xmlRows.get(rowIndex)).children("w:tc").items;
            if (xmlCells.size() != cells.size()) {
                return null;
            }
            int column = 0;
            for (int cellIndex = 0; cellIndex < cells.size(); cellIndex++) {
                if (!(cells.get(cellIndex) instanceof TableCellNode)) {
                    return null;
                }
                TableCellNode cell = (TableCellNode) cells.get(cellIndex);
                XmlElement cellProperties = ((XmlElement) xmlCells.get(cellIndex)).getChild("w:tcPr");
                DocxValue vMerge = cellProperties.findChild("w:vMerge");
                Object mergeValue = vMerge.isPresent() ? ((XmlElement) vMerge.get()).findAttribute("w:val").value : null;
                boolean continues = vMerge.isPresent() && (mergeValue == null || "continue".equals(mergeValue));
                PairEntry here = new PairEntry(rowIndex, cellIndex);
                Object spanning = lastCellForColumn.get(column);
                if (continues && spanning != null) {
                    rowSpans.put(spanning, (Integer) rowSpans.get(spanning) + 1);
                    merged.add(here);
                } else {
                    lastCellForColumn.put(column, here);
                    rowSpans.put(here, 1);
                }
                column += cell.colspan;
            }
        }
        ArrayList result = new ArrayList(rows.size());
        StreamSourceAdapter rebuild = new StreamSourceAdapter(merged, rowSpans, (byte) 0);
        for (int rowIndex = 0; rowIndex < rows.size(); rowIndex++) {
            result.add(rebuild.apply(rowIndex, rows.get(rowIndex)));
        }
        return result;
    }

    /** A table row: a header row when its w:trPr holds w:tblHeader. */
    public ItemPartition readTableRow(XmlElement element) {
        boolean header = element.getChild("w:trPr").findChild("w:tblHeader").isPresent();
        ItemPartition cells = readChildren(element);
        return wrap(new TableRowRenderer(cells.firstList, header), cells, Collections.EMPTY_LIST);
    }

    /** A table cell, spanning the columns its w:tcPr/w:gridSpan gives (one without it). */
    public ItemPartition readTableCell(XmlElement element) {
        Object span = element.getChild("w:tcPr").getChild("w:gridSpan").findAttribute("w:val").value;
        int colspan = span == null ? 1 : Integer.parseInt((String) span);
        ItemPartition children = readChildren(element);
        return wrap(new TableCellNode(1, colspan, children.firstList), children, Collections.EMPTY_LIST);
    }

    /**
     * A drawing's picture (wp:inline or wp:anchor): each a:blip of its graphic, with the
     * drawing's description (or else its title) as the alternative text.
     */
    public ItemPartition readInline(XmlElement element) {
        XmlElement properties = element.getChild("wp:docPr");
        Object description = properties.findAttribute("descr").value;
        Object title = properties.findAttribute("title").value;
        DocxValue altText = description != null && !((String) description).trim().isEmpty()
                ? DocxValue.of(description) : DocxValue.ofNullable(title);
        List blips = element.getChild("a:graphic").getChild("a:graphicData").getChild("pic:pic")
                .getChild("pic:blipFill").children("a:blip").items;
        return ItemPartition.partition(blips, new StreamSourceAdapter(this.reader, altText, (byte) 0));
    }

    /** A VML picture: the part its r:id names, with its o:title as the alternative text. */
    public ItemPartition readImageData(XmlElement element) {
        DocxValue relationshipId = element.findAttribute("r:id");
        if (!relationshipId.isPresent()) {
            return ItemPartition.withNames("A v:imagedata element without a relationship ID was ignored",
                    Collections.EMPTY_LIST);
        }
        String path = this.reader.resolvePartPath((String) relationshipId.get());
        return this.reader.checkImageType(path, element.findAttribute("o:title"),
                new EmbeddedImageSource(this.reader, path, (byte) 0));
    }
}
