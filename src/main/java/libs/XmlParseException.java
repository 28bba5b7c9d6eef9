/*
 * A SAXException carrying a message and, optionally, the exception that caused it.
 */
package libs;

import org.xml.sax.SAXException;

public final class XmlParseException extends SAXException {
    public XmlParseException(java.lang.String str) {
        super(str);
    }

    public XmlParseException(java.lang.String str, Exception exc) {
        super(str, exc);
    }
}
