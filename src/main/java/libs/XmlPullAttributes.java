/*
 * Adapts the parser's current-element attributes to SAX by delegating the count, namespace, local
 * name and value for each index. Every name-based lookup returns null or -1, and types are never
 * reported.
 */
package libs;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlPullParser;

/**
 * SAX {@link Attributes} view of the attributes of the current element of an {@link XmlPullParser}.
 * Only index-based access is supported.
 */
public final class XmlPullAttributes implements Attributes {
  /**
   * Read live on every call, so results follow the parser's current position and change once it
   * advances.
   */
  public final XmlPullParser parser;

  public XmlPullAttributes(XmlPullParser parser) {
    this.parser = parser;
  }

  @Override
  public int getLength() {
    return parser.getAttributeCount();
  }

  @Override
  public String getType(int index) {
    return null; // unsupported
  }

  @Override
  public String getType(String name) {
    return null; // unsupported
  }

  @Override
  public String getType(String uri, String local) {
    return null; // unsupported
  }

  @Override
  public String getURI(int index) {
    return parser.getAttributeNamespace(index);
  }

  @Override
  public String getValue(int index) {
    return parser.getAttributeValue(index);
  }

  @Override
  public String getValue(String name) {
    return null; // unsupported
  }

  @Override
  public String getValue(String uri, String local) {
    return null; // unsupported
  }

  @Override
  public int getIndex(String uri, String local) {
    return -1; // unsupported
  }

  @Override
  public int getIndex(String name) {
    return -1; // unsupported
  }

  @Override
  public String getLocalName(int index) {
    return parser.getAttributeName(index);
  }

  @Override
  public String getQName(int index) {
    // When the parser reports a prefix, it is joined to the name with a colon, so prefix xml and
    // name lang give xml:lang. Without a prefix, the plain local name is returned.
    String name = parser.getAttributeName(index);
    if (parser.getAttributePrefix(index) != null) {
      name = parser.getAttributePrefix(index) + ":" + name;
    }
    return name;
  }
}
