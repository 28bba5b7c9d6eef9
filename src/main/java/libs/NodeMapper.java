package libs;

import java.util.Collections;
import java.util.List;

/**
 * Replaces markup-compatibility choices in a document's nodes: an mc:AlternateContent element
 * stands for the children of its mc:Fallback, any other element for itself with its own children
 * replaced the same way, and text for itself.
 */
public final class NodeMapper implements ValueMapper {
    public final byte kind;

    public NodeMapper(byte kind) {
        this.kind = kind;
    }

    /** Called when a document part holds no element at all; such a part reads as no element. */
    public static void onEmptyDocument() {
        AppLog.warnTagged("Docx", "document part has no root element");
    }

    @Override
    public Object apply(Object node) {
        if (node instanceof DocxElement && ((DocxElement) node).tagName.equals("mc:AlternateContent")) {
            DocxValue fallback = ((DocxElement) node).findChild("mc:Fallback");
            return fallback.isPresent() ? ((DocxElement) fallback.value).toElements() : Collections.emptyList();
        }
        if (node instanceof DocxElement) {
            DocxElement element = (DocxElement) node;
            return Collections.singletonList(new DocxElement(element.tagName, element.attributes, mapAll(element.children)));
        }
        return Collections.singletonList(node);
    }

    /** The nodes with every choice replaced. */
    public static List mapAll(List nodes) {
        return ListOps.flatMap(nodes, new NodeMapper((byte) 0));
    }
}
