package libs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * An element of parsed XML: its (prefixed) tag name, its attributes and its child nodes
 * (elements and text). A missing child reads as an element with no attributes and no children,
 * so lookups can be chained.
 */
public class XmlElement {
    public final String tagName;
    public final Map attributes;
    public final List children;

    public XmlElement(String tagName, Map attributes, List children) {
        this.tagName = tagName;
        this.attributes = attributes;
        this.children = children;
    }

    /** The attribute's value; fails when the element has no such attribute. */
    public String getAttribute(String name) {
        Object value = this.attributes.get(name);
        if (value == null) {
            throw new IllegalStateException("Element " + this.tagName + " has no attribute " + name);
        }
        return (String) value;
    }

    /** Same as {@link #getAttribute(String)}. */
    public String attribute(String name) {
        return getAttribute(name);
    }

    /** The attribute's value, or an empty value when the element has none. */
    public DocxValue findAttribute(String name) {
        return DocxValue.ofNullable(this.attributes.get(name));
    }

    /** Same as {@link #findAttribute(String)}. */
    public DocxValue optionalAttribute(String name) {
        return findAttribute(name);
    }

    /** The child nodes (elements and text), in document order. */
    public List getChildren() {
        return this.children;
    }

    /** The child node at the index. */
    public XmlElement getChild(int index) {
        return (XmlElement) this.children.get(index);
    }

    /** The first child element with the name, or an empty value. */
    public DocxValue findChild(String name) {
        for (Object child : this.children) {
            if (child instanceof XmlElement && name.equals(((XmlElement) child).tagName)) {
                return new DocxValue(child);
            }
        }
        return DocxValue.EMPTY;
    }

    /** The first child element with the name, or an empty element when there is none. */
    public XmlElement getChild(String name) {
        DocxValue found = findChild(name);
        return found.isPresent() ? (XmlElement) found.value : DocxElement.EMPTY;
    }

    /** Same as {@link #getChild(String)}. */
    public XmlElement child(String name) {
        return getChild(name);
    }

    /** All child elements with the name, in document order. */
    public ElementList children(String name) {
        ArrayList result = new ArrayList();
        for (Object child : this.children) {
            if (child instanceof XmlElement && name.equals(((XmlElement) child).tagName)) {
                result.add(child);
            }
        }
        return new DocxPackage(result);
    }

    /** The text of all text nodes below this element, in document order. */
    public String innerText() {
        StringBuilder sb = new StringBuilder();
        for (Object child : this.children) {
            if (child instanceof XmlElement) {
                sb.append(((XmlElement) child).innerText());
            } else if (child instanceof CharSequence) {
                sb.append((CharSequence) child);
            }
        }
        return sb.toString();
    }
}
