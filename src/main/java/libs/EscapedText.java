/*
 * A text leaf node. For resolver kind 0x0D, visiting it yields a list that drops the node when its
 * text is empty; for other kinds it yields the node itself. Visiting an editor appends the
 * HTML-escaped text to the editor's StringBuilder payload.
 */
package libs;

import java.util.Collections;

public final class EscapedText implements HtmlNode {

    public final java.lang.String text;

    public EscapedText(java.lang.String argText) {
        text = argText;
    }

    @Override
    public final java.lang.Object visit(
            CipherSpec3 resolver) {
        java.lang.Object result = null;
        switch (resolver.kind) {
        // Empty text gives an empty list, so the node vanishes from the result. Any other text
        // gives a one-element list holding this node.
        case 0x0D:
            result =
                StringUtils2.isEmpty(
                    text) ? Collections.EMPTY_LIST :
                                    Collections.
                                        singletonList(this);
        break;
        default:
            result = this;
        }
        return result;
    }

    /**
     * "&" is replaced first so the entities added after it are not escaped again: "<" becomes
     * "&lt;", not "&amp;lt;".
     */
    @Override
    public final void visit(
            EditActionController editor) {
        ((StringBuilder) editor.payload).append(
            text.replace("&", "&amp;").replace(
                 "<", "&lt;").replace(">", "&gt;"));
    }
}
