package libs;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * Reads an XMP packet from a stream into an {@link XmpDocument}: the XML is parsed with
 * namespaces, and its rdf:RDF element is found (inside x:xmpmeta, which the options may
 * require). Parse options: 0x01 require x:xmpmeta, 0x08 replace control characters, 0x10 read
 * the bytes as Latin-1 when they are no valid UTF-8.
 */
public final class XmpStreamParser {
    public static final String NS_RDF = "http://www.w3.org/1999/02/22-rdf-syntax-ns#";
    public static final String NS_X = "adobe:ns:meta/";

    private XmpStreamParser() {
    }

    /**
     * The metadata of the packet in source.
     *
     * @throws ConfigException when the stream can't be read (code 0) or holds no well-formed
     *                         XMP (code 201 bad XML, 202 bad RDF, 203 no x:xmpmeta)
     */
    public static XmpMeta parse(InputStream source, Bit24Writer options) throws ConfigException {
        OptionFlags flags = options != null ? options : new Bit24Writer();
        byte[] data;
        try {
            data = source.readAllBytes();
        } catch (IOException e) {
            throw new ConfigException("Error reading the XML-file", 0, e);
        }
        if (flags.getOptionBit(0x08)) {
            for (int i = 0; i < data.length; i++) {
                int b = data[i] & 0xff;
                if (b < 0x20 && b != '\t' && b != '\n' && b != '\r') {
                    data[i] = ' ';
                }
            }
        }
        Document document;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            factory.setIgnoringComments(true);
            factory.setExpandEntityReferences(false);
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            DocumentBuilder builder = factory.newDocumentBuilder();
            try {
                document = builder.parse(new ByteArrayInputStream(data));
            } catch (org.xml.sax.SAXException e) {
                if (!flags.getOptionBit(0x10)) {
                    throw e;
                }
                String latin1 = new String(data, java.nio.charset.StandardCharsets.ISO_8859_1);
                document = builder.parse(new org.xml.sax.InputSource(new java.io.StringReader(latin1)));
            }
        } catch (ParserConfigurationException | org.xml.sax.SAXException | IOException e) {
            throw new ConfigException("XML parsing failure", 201, e);
        }
        NodeList metas = document.getElementsByTagNameNS(NS_X, "xmpmeta");
        if (metas.getLength() == 0 && flags.getOptionBit(0x01)) {
            throw new ConfigException("x:xmpmeta element not found", 203);
        }
        NodeList rdfs = metas.getLength() > 0
                ? ((Element) metas.item(0)).getElementsByTagNameNS(NS_RDF, "RDF")
                : document.getElementsByTagNameNS(NS_RDF, "RDF");
        if (rdfs.getLength() == 0 && metas.getLength() > 0) {
            throw new ConfigException("Invalid RDF: no rdf:RDF element", 202);
        }
        return new XmpDocument(document, rdfs.getLength() > 0 ? (Element) rdfs.item(0) : null);
    }

    /** A parsed XMP packet: the document and its rdf:RDF element (null for an empty packet). */
    public static final class XmpDocument implements XmpMeta {
        public final Document document;
        public final Element rdf;

        XmpDocument(Document document, Element rdf) {
            this.document = document;
            this.rdf = rdf;
        }

        /** The first value of the property ns:name in any rdf:Description, as text or attribute. */
        public String getProperty(String ns, String name) {
            if (rdf == null) {
                return null;
            }
            NodeList descriptions = rdf.getElementsByTagNameNS(NS_RDF, "Description");
            for (int i = 0; i < descriptions.getLength(); i++) {
                Element d = (Element) descriptions.item(i);
                if (d.hasAttributeNS(ns, name)) {
                    return d.getAttributeNS(ns, name);
                }
                NodeList found = d.getElementsByTagNameNS(ns, name);
                if (found.getLength() > 0) {
                    return found.item(0).getTextContent().trim();
                }
            }
            return null;
        }
    }
}
