package libs;

/**
 * An element of a parsed document part. A missing child is an element with no attributes and
 * no children, so lookups can be chained.
 */
public interface XmlElement {
    /** The attribute's value; fails when the element has no such attribute. */
    String getAttribute(String name);

    /** The attribute's value, or an empty value when the element has none. */
    DocxValue findAttribute(String name);

    /** The first child with the name, or an empty value. */
    DocxValue findChild(String name);

    /** The first child with the name, or an empty element when there is none. */
    XmlElement getChild(String name);

    /** All children with the name, in document order. */
    ElementList children(String name);
}
