package libs;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/** An element of a document part's XML, as the docx reader builds it. */
public class DocxElement extends XmlElement implements XmlContent {
    /** An element with no name, attributes or children, the result of a failed lookup. */
    public static final DocxElement EMPTY = new DocxElement("", Collections.emptyMap(), Collections.emptyList());

    public DocxElement(String tagName, Map attributes, List children) {
        super(tagName, attributes, children);
    }

    @Override
    public DocxElement getChild(String name) {
        DocxValue found = findChild(name);
        return found.isPresent() ? (DocxElement) found.value : EMPTY;
    }

    @Override
    public DocxElement child(String name) {
        return getChild(name);
    }

    /** Same as {@link #getChild}. */
    public DocxElement getElement(String name) {
        return getChild(name);
    }

    /** Same as {@link #findAttribute}: the attribute of that name, if the element has it. */
    public DocxValue getValue(String name) {
        return findAttribute(name);
    }

    @Override
    public DocxPackage children(String name) {
        return (DocxPackage) super.children(name);
    }

    /** The child elements with the name, in document order. */
    public DocxPackage getChildren(String name) {
        return children(name);
    }

    /** The element's children with markup-compatibility choices replaced by their fallbacks. */
    @Override
    public List toElements() {
        return NodeMapper.mapAll(this.children);
    }
}
