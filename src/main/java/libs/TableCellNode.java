/*
 * A table cell that renders to a single "th" element in a header row, or a "td" element otherwise.
 * Colspan and rowspan attributes are added only when they differ from 1. The content is the cell's
 * children rendered by the NodeRenderer in options.payload, with SourceCodeScanner.INSTANCE passed
 * ahead of it.
 */
package libs;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public final class TableCellNode implements ItemListSource, TableElement {
  public final List children;
  public final int colspan;
  public final int rowspan;

  public TableCellNode(int rowspan, int colspan, List children) {
    this.rowspan = rowspan;
    this.children = children;
    this.colspan = colspan;
  }

  @Override
  public final List getChildren() {
    return this.children;
  }

  @Override
  public final List listItems(MultiTypeHolder options, Object tag) {
    // The tag must be a RowFlag.
    RowFlag row = (RowFlag)tag;
    String cellTag;
    if (row.header) {
      cellTag = "th";
    } else {
      cellTag = "td";
    }

    HashMap attributes = new HashMap();
    // For example, colspan 2 and rowspan 1 give only {colspan="2"}.
    int span = this.colspan;
    if (span != 1) {
      attributes.put("colspan", Integer.toString(span));
    }

    span = this.rowspan;
    if (span != 1) {
      attributes.put("rowspan", Integer.toString(span));
    }

    List content = ((NodeRenderer)options.payload).renderAll(this.children, row);
    SourceCodeScanner scanner = SourceCodeScanner.INSTANCE;
    List items = ChunkHeader2.concat(Collections.singletonList(scanner), content);
    return Collections.singletonList(ByteCodec2.newUnsafeRecord(cellTag, attributes, items));
  }
}
