package libs;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;

/**
 * Makes document elements from parser events, naming elements and attributes by the prefix of
 * their namespace ("w:p"); names in an unknown namespace are written "{uri}local".
 */
public final class ElementFactory {
    /** Namespace URI to prefix. */
    public final Map prefixes;
    public final byte kind;

    public ElementFactory(Map prefixes, byte kind) {
        this.prefixes = prefixes;
        this.kind = kind;
    }

    /** The prefixed name of a local name in a namespace. */
    public String nameOf(String uri, String localName) {
        if (uri == null || uri.isEmpty()) {
            return localName;
        }
        Object prefix = this.prefixes.get(uri);
        return prefix != null ? prefix + ":" + localName : "{" + uri + "}" + localName;
    }

    /** A new element with no children yet, its attributes renamed by their namespaces. */
    public DocxElement create(String uri, String localName, Attributes attributes) {
        HashMap map = new HashMap();
        for (int i = 0; i < attributes.getLength(); i++) {
            map.put(nameOf(attributes.getURI(i), attributes.getLocalName(i)), attributes.getValue(i));
        }
        return new DocxElement(nameOf(uri, localName), map, new java.util.ArrayList());
    }
}
