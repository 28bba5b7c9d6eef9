package libs;

import java.io.ByteArrayInputStream;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Reading XML documents of a book (the container and the package document) through the DOM,
 * with namespaces.
 */
public final class DomUtils {

    private DomUtils() {
    }

    /**
     * The document the bytes hold, parsed namespace-aware, or null when they are not
     * well-formed XML.
     */
    public static Document parseXml(byte[] xml) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            DocumentBuilder builder = factory.newDocumentBuilder();
            builder.setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(String publicId, String systemId) {
                    return new InputSource(new StringReader(""));
                }
            });
            return builder.parse(new ByteArrayInputStream(xml));
        } catch (Exception e) {
            AppLog.errorTagged("EPUB", StringUtils2.describeThrowable(e));
            return null;
        }
    }

    /** The first child element of parent with that namespace and local name, or null. */
    public static Element findChild(Element parent, String namespace, String localName) {
        NodeList children = parent.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child.getNodeType() == Node.ELEMENT_NODE && localName.equals(child.getLocalName())
                    && namespace.equals(child.getNamespaceURI())) {
                return (Element) child;
            }
        }
        return null;
    }

    /** The text of the element and its descendants, trimmed. */
    public static String getText(Element element) {
        String text = element.getTextContent();
        return text == null ? "" : text.trim();
    }

    /**
     * The attribute's value: the one in the namespace when present, else the one without a
     * namespace (package documents commonly leave "id" and "href" unqualified); "" when neither is
     * there.
     */
    public static String getAttr(Element element, String namespace, String name) {
        if (element.hasAttributeNS(namespace, name)) {
            return element.getAttributeNS(namespace, name);
        }
        return element.getAttribute(name);
    }
}
