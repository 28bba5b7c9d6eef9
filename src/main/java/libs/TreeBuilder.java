package libs;

import org.xml.sax.Attributes;

/**
 * Builds the element tree of a document part from parser events. The open elements are kept on
 * {@link #stack}; the root element stays on it when the document ends.
 */
public final class TreeBuilder {
    public final ElementFactory factory;
    public final ArrayStack stack = new ArrayStack();
    private final StringBuilder text = new StringBuilder();

    public TreeBuilder(ElementFactory factory) {
        this.factory = factory;
    }

    /** Opens an element as the last child of the element open now. */
    public void startElement(String uri, String localName, Attributes attributes) {
        flushText();
        DocxElement element = this.factory.create(uri, localName, attributes);
        Object parent = this.stack.peek();
        if (parent != null) {
            ((DocxElement) parent).children.add(element);
        }
        this.stack.push(element);
    }

    /** Closes the element open now; the root element is kept. */
    public void endElement() {
        flushText();
        if (this.stack.top > 1) {
            this.stack.pop();
        }
    }

    /** Adds text to the element open now. */
    public void characters(char[] chars, int start, int length) {
        if (this.stack.peek() != null) {
            this.text.append(chars, start, length);
        }
    }

    private void flushText() {
        if (this.text.length() > 0) {
            ((DocxElement) this.stack.peek()).children.add(this.text.toString());
            this.text.setLength(0);
        }
    }
}
