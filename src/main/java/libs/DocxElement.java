package libs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * An element of a document part's XML: its prefixed tag name, its attributes and its child
 * nodes (elements and text).
 */
public class DocxElement implements XmlElement, XmlContent {
    /** An element with no name, attributes or children, the result of a failed lookup. */
    public static final DocxElement EMPTY = new DocxElement("", Collections.emptyMap(), Collections.emptyList());

    public final String tagName;
    public final Map attributes;
    public final List children;

    public DocxElement(String tagName, Map attributes, List children) {
        this.tagName = tagName;
        this.attributes = attributes;
        this.children = children;
    }

    @Override
    public String getAttribute(String name) {
        Object value = this.attributes.get(name);
        if (value == null) {
            throw new IllegalStateException("Element " + this.tagName + " has no attribute " + name);
        }
        return (String) value;
    }

    @Override
    public DocxValue findAttribute(String name) {
        return DocxValue.ofNullable(this.attributes.get(name));
    }

    /** Same as {@link #findAttribute(String)}. */
    public DocxValue attribute(String name) {
        return findAttribute(name);
    }

    /** Same as {@link #findAttribute(String)}. */
    public DocxValue optionalAttribute(String name) {
        return findAttribute(name);
    }

    /** The child nodes. */
    public List getChildren() {
        return this.children;
    }

    @Override
    public DocxValue findChild(String name) {
        for (Object child : this.children) {
            if (child instanceof DocxElement && ((DocxElement) child).tagName.equals(name)) {
                return new DocxValue(child);
            }
        }
        return DocxValue.EMPTY;
    }

    @Override
    public DocxElement getChild(String name) {
        DocxValue found = findChild(name);
        return found.isPresent() ? (DocxElement) found.value : EMPTY;
    }

    /** Same as {@link #getChild(String)}. */
    public DocxElement child(String name) {
        return getChild(name);
    }

    @Override
    public DocxPackage children(String name) {
        return getChildren(name);
    }

    /** The child elements with the name, in document order. */
    public DocxPackage getChildren(String name) {
        ArrayList result = new ArrayList();
        for (Object child : this.children) {
            if (child instanceof DocxElement && ((DocxElement) child).tagName.equals(name)) {
                result.add(child);
            }
        }
        return new DocxPackage(result);
    }

    /** Same as {@link #getChildren(String)}. */
    public DocxPackage findChildren(String name) {
        return getChildren(name);
    }

    /** The text of all text nodes below this element, in document order. */
    public String innerText() {
        StringBuilder sb = new StringBuilder();
        for (Object child : this.children) {
            if (child instanceof DocxElement) {
                sb.append(((DocxElement) child).innerText());
            } else if (child instanceof CharSequence) {
                sb.append((CharSequence) child);
            }
        }
        return sb.toString();
    }

    /** The element's children with markup-compatibility choices replaced by their fallbacks. */
    @Override
    public List toElements() {
        return NodeMapper.mapAll(this.children);
    }
}
