/*
 * Represents one element node of an HTML-like tree: a tag and attributes from info, plus child
 * nodes. The first visit method builds a new element, either filtering children through
 * ChunkHeader2.transformAll and dropping elements left empty, or rebuilding the child list through
 * ByteCodec2.collectItems. The second appends markup for the element and, recursively, its
 * children into the StringBuilder carried by the visitor. Only the first entry of info.names
 * serves as the tag name.
 */
package libs;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class HtmlElement implements HtmlNode {
    /** Tags that are written in self-closing form when they have no children. */
    public static final HashSet voidElements;
    public final SelectorSpec info;
    public final List children;

    static {
        // Lookups are case-sensitive, so "IMG" is not treated as a void tag.
        String[] sArr = {"img", "br", "hr"};
        HashSet set2 = new HashSet();
        set2.addAll(Arrays.asList(sArr));
        voidElements = set2;
    }

    public HtmlElement(SelectorSpec cipherCore, List list) {
        this.info = cipherCore;
        this.children = list;
    }

    @Override // libs.HtmlNode
    public final Object visit(CipherSpec3 cipherSpec3) {
        Object obj;
        switch (cipherSpec3.kind) {
            case 13:
                List list = ChunkHeader2.transformAll(this.children, new DocumentPartProcessor((byte) 25));
                // An element whose children were all filtered away is dropped; one with no
                // children from the start is kept only if its tag is void. Example: an empty p
                // yields an empty list, an empty br a one-element list.
                if (list.isEmpty()) {
                    List list2 = this.children;
                    if (!list2.isEmpty()) {
                        return Collections.emptyList();
                    }
                    if (!voidElements.contains(this.info.names.get(0))) {
                        return Collections.emptyList();
                    }
                }
                obj = Collections.singletonList(new HtmlElement(this.info, list));
                return obj;
            default:
                // Every kind other than 13 keeps the element and only rebuilds its children.
                obj = new HtmlElement(this.info, ByteCodec2.collectItems(this.children));
                return obj;
        }
    }

    @Override // libs.HtmlNode
    public final void visit(EditActionController multiTypeHolder) {
        // payload must be a StringBuilder or the cast throws.
        StringBuilder sb = (StringBuilder) multiTypeHolder.payload;
        sb.append("<");
        sb.append((String) this.info.names.get(0));
        Set entries = this.info.attributes.entrySet();
        // Attribute entries are sorted by name through the adapter and gathered into a list.
        DocumentPartProcessor processor = new DocumentPartProcessor((byte) 26);
        FunctionAdapter adapter = new FunctionAdapter(processor, (byte) 2);
        java.util.ArrayList sorted = new java.util.ArrayList(entries);
        sorted.sort(adapter);
        java.util.Iterator iterator = sorted.iterator();
        ListCollector collector = ListCollector.toListCollector();
        Object attributes = collector.supplier.supply();
        while (iterator.hasNext()) {
            Object next = iterator.next();
            collector.accumulator.accept(attributes, next);
        }
        for (Map.Entry entry : (List<Map.Entry>) attributes) {
            sb.append(" ");
            sb.append((String) entry.getKey());
            sb.append("=\"");
            String value = (String) entry.getValue();
            // The ampersand is replaced first so the entities added by the later replacements are
            // not escaped twice: a"b& becomes a&quot;b&amp;. A null value throws.
            sb.append(value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"));
            sb.append("\"");
        }
        CharSequence sb2 = " /";
        String str6 = ">";
        // Example: img with src x and no children gives <img src="x" />; a void tag that has
        // children gets a normal closing tag.
        if (this.children.isEmpty() && voidElements.contains(this.info.names.get(0))) {
            sb.append(sb2);
            sb.append(str6);
            return;
        }
        sb.append(str6);
        for (HtmlNode child : (List<HtmlNode>) this.children) {
            // Each child appends into the same builder.
            ExifWebpUtils.acceptBuilder(child, sb);
        }
        sb.append("</");
        sb.append((String) this.info.names.get(0));
        sb.append(str6);
    }
}
