/*
 * Renders a document hyperlink node as an HTML "a" record whose children are rendered by the same
 * HtmlRenderer.
 */
package libs;

import java.util.Collections;
import java.util.HashMap;

public final class AnchorElement implements ItemListSource, ElementNode {
    public final DocxValue href;
    public final DocxValue fragment;
    public final DocxValue target;
    public final java.util.List children;

    @Override
    public final java.util.List getChildren() {
        return this.children;
    }

    /**
     * holder.payload must be an HtmlRenderer and data a RowFlag, or the casts throw; the result is
     * a one-element list.
     */
    @Override
    public final java.util.List listItems(MultiTypeHolder holder, java.lang.Object data) {
        RowFlag sourcePart = (RowFlag) data;
        HtmlRenderer renderer = (HtmlRenderer) holder.payload;
        java.lang.String hrefValue = "";
        // href wins over fragment; a fragment becomes "#" plus the renderer's anchor id, and with
        // neither the href is empty.
        if (this.href.isPresent()) {
            hrefValue = (java.lang.String)this.href.get();
        } else if (this.fragment.isPresent()) {
            hrefValue = "#".concat(renderer.anchorId((java.lang.String)this.fragment.get()));
        }
        HashMap attributes = new HashMap();
        attributes.put("href", hrefValue);
        // target is read from its raw value, so it is added only when non-null.
        if (this.target.value != null) {
            attributes.put("target", (java.lang.String)this.target.value);
        }
        return Collections.singletonList(
                ByteCodec2.newRecord("a", attributes, renderer.renderChildren(this.children, sourcePart))
        );
    }

    public AnchorElement(DocxValue docxValue, DocxValue docxValue2, DocxValue docxValue3, java.util.List list) {
        this.href = docxValue;
        this.fragment = docxValue2;
        this.target = docxValue3;
        this.children = list;
    }
}
