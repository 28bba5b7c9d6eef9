package libs;

import java.util.Collections;

/**
 * A marker node put first in every table cell: it writes nothing, but keeps an empty cell from
 * being dropped when empty nodes are stripped.
 */
public final class SourceCodeScanner implements HtmlNode {
    public static final SourceCodeScanner INSTANCE = new SourceCodeScanner();

    @Override
    public Object visit(CipherSpec3 visitor) {
        // Stripping (id 13) keeps the marker as a one-node list; other operations keep it as is.
        return visitor.kind == 13 ? Collections.singletonList(this) : this;
    }

    @Override
    public void visit(EditActionController writer) {
        // The marker writes no markup.
    }
}
