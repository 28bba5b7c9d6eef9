package libs;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/** Hands the events of a namespace-aware parser to a {@link TreeBuilder}. */
public final class XmlContentHandler extends DefaultHandler {
    public final TreeBuilder builder;
    public final byte kind;

    public XmlContentHandler(TreeBuilder builder, byte kind) {
        this.builder = builder;
        this.kind = kind;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        this.builder.startElement(uri, localName, attributes);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        this.builder.endElement();
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        this.builder.characters(ch, start, length);
    }
}
