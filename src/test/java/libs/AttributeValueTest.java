package libs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.IOException;
import java.io.StringReader;
import javax.security.auth.x500.X500Principal;
import org.junit.Test;

/** Attributes of distinguished names read from their string forms, against the JDK's X500Principal. */
public class AttributeValueTest {

    @Test
    public void canonicalAndRfc2253FormsMatchTheJdk() throws IOException {
        String[] names = {
            "CN=  Sun   Micro  ", "O=\"a,b\"", "OU=x\\+y", "OID.2.5.4.10=Org", "CN=#0c03616263", "CN=\u00c5ngstr\u00f6m",
            "SERIALNUMBER=123",      // a type without an RFC 2253 keyword: hex in the canonical form
            "EMAILADDRESS=A@B.com",  // an IA5String
            "CN=#1e020041",          // a BMPString
        };
        for (String name : names) {
            X500Principal jdk = new X500Principal(name);
            AttributeValue mine = new AttributeValue(new StringReader(name));
            assertEquals(name, jdk.getName(X500Principal.CANONICAL), mine.canonicalForm());
            if (!name.startsWith("SERIAL") && !name.startsWith("EMAIL") && !name.contains("#1e")) {
                assertEquals(name, jdk.getName(X500Principal.RFC2253), mine.toString());
            }
        }
        assertThrows(IOException.class, () -> new AttributeValue(new StringReader("CN=#abc")));
        assertThrows(IOException.class, () -> new AttributeValue(new StringReader("NOSUCHKEY=x")));
    }
}
