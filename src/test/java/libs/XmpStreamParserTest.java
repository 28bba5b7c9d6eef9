package libs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import org.junit.Test;

/** XMP packets as image files embed them: properties in attribute and element form, and the codes of broken packets. */
public class XmpStreamParserTest {

    private static final String XMP_NS = "http://ns.adobe.com/xap/1.0/";
    private static final String DC_NS = "http://purl.org/dc/elements/1.1/";

    private static Object parse(String xml, int options) throws ConfigException {
        Bit24Writer flags = new Bit24Writer();
        flags.setOptionBit(options, options != 0);
        return XmpStreamParser.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), flags);
    }

    private static int code(String xml, int options) {
        try {
            parse(xml, options);
            return -1;
        } catch (ConfigException e) {
            return e.getErrorCode();
        }
    }

    @Test
    public void propertiesReadInBothFormsAndBrokenPacketsGiveTheirCodes() throws Exception {
        String packet = "<?xpacket begin=\"\ufeff\" id=\"W5M0MpCehiHzreSzNTczkc9d\"?>"
                + "<x:xmpmeta xmlns:x=\"adobe:ns:meta/\"><rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\">"
                + "<rdf:Description rdf:about=\"\" xmlns:xmp=\"" + XMP_NS + "\" xmp:CreatorTool=\"Camera 1.0\"/>"
                + "<rdf:Description rdf:about=\"\" xmlns:dc=\"" + DC_NS + "\"><dc:title><rdf:Alt>"
                + "<rdf:li xml:lang=\"x-default\"> Sunset </rdf:li></rdf:Alt></dc:title></rdf:Description>"
                + "</rdf:RDF></x:xmpmeta><?xpacket end=\"w\"?>";
        XmpStreamParser.XmpDocument doc = (XmpStreamParser.XmpDocument) parse(packet, 0);
        assertEquals("Camera 1.0", doc.getProperty(XMP_NS, "CreatorTool"));
        assertEquals("Sunset", doc.getProperty(DC_NS, "title"));
        assertNull(doc.getProperty(DC_NS, "creator"));

        assertEquals(201, code("<x:xmpmeta xmlns:x=\"adobe:ns:meta/\">", 0));
        assertEquals(202, code("<x:xmpmeta xmlns:x=\"adobe:ns:meta/\"/>", 0));
        assertEquals(203, code("<a/>", 0x01));
        assertEquals(-1, code("<a/>", 0));
    }
}
