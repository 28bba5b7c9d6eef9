package libs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * One attribute of a distinguished name: an attribute type (an object identifier, named by a
 * keyword where it has one) and its DER value. It is read from a string such as "CN=Duke" or from
 * its DER SEQUENCE { type, value }.
 */
public final class AttributeValue {

    /** Keyword (upper case) to object identifier. */
    private static final Map<String, String> KEYWORDS = new HashMap<>();
    /** Object identifier to the keyword it is written with. */
    private static final Map<String, String> NAMES = new HashMap<>();
    /** The keywords RFC 2253 defines; others are written as object identifiers in canonical form. */
    private static final String[] RFC2253_KEYWORDS = {"CN", "C", "L", "ST", "O", "OU", "STREET", "DC", "UID"};

    static {
        keyword("CN", "2.5.4.3");
        keyword("C", "2.5.4.6");
        keyword("L", "2.5.4.7");
        keyword("ST", "2.5.4.8");
        KEYWORDS.put("S", "2.5.4.8");
        keyword("O", "2.5.4.10");
        keyword("OU", "2.5.4.11");
        keyword("T", "2.5.4.12");
        keyword("IP", "1.3.6.1.4.1.42.2.11.2.1");
        keyword("STREET", "2.5.4.9");
        keyword("DC", "0.9.2342.19200300.100.1.25");
        keyword("DNQUALIFIER", "2.5.4.46");
        KEYWORDS.put("DNQ", "2.5.4.46");
        keyword("SURNAME", "2.5.4.4");
        keyword("GIVENNAME", "2.5.4.42");
        keyword("INITIALS", "2.5.4.43");
        keyword("GENERATION", "2.5.4.44");
        keyword("EMAILADDRESS", "1.2.840.113549.1.9.1");
        KEYWORDS.put("EMAIL", "1.2.840.113549.1.9.1");
        keyword("UID", "0.9.2342.19200300.100.1.1");
        keyword("SERIALNUMBER", "2.5.4.5");
    }

    private static void keyword(String name, String oid) {
        KEYWORDS.put(name, oid);
        NAMES.put(oid, name);
    }

    /** The attribute type, dotted. */
    public final String oid;
    /** The attribute value: its DER tag and contents. */
    public final Asn1Set value;

    /**
     * Reads "keyword=value" (RFC 2253 or RFC 1779): the keyword, "OID.n.n" or a dotted
     * identifier, then a quoted string, a "#" and the hex of a DER value, or a plain string with
     * backslash escapes.
     */
    public AttributeValue(Reader in) throws IOException {
        StringBuilder key = new StringBuilder();
        int c;
        while ((c = in.read()) != '=') {
            if (c < 0) {
                throw new IOException("Incorrect AVA format");
            }
            key.append((char) c);
        }
        this.oid = toOid(key.toString().trim());
        StringBuilder rest = new StringBuilder();
        while ((c = in.read()) >= 0) {
            rest.append((char) c);
        }
        String text = rest.toString();
        int start = 0;
        while (start < text.length() && text.charAt(start) == ' ') {
            start++;
        }
        text = text.substring(start);
        if (text.startsWith("#")) {
            this.value = parseHex(text.substring(1).trim());
        } else {
            this.value = encodeString(this.oid, text.startsWith("\"") ? parseQuoted(text) : parseUnquoted(text));
        }
    }

    /**
     * Reads the DER SEQUENCE { type OBJECT IDENTIFIER, value ANY }.
     */
    public AttributeValue(Asn1Set sequence) {
        if (sequence.tag != 0x30) {
            throw new IllegalArgumentException("AVA not a sequence");
        }
        InputStreamReaderE reader = new InputStreamReaderE(sequence.getData());
        Asn1Set type = reader.readValue();
        if (type.tag != 0x06) {
            throw new IllegalArgumentException("AVA type not an object identifier");
        }
        this.oid = decodeOid(type.getData());
        this.value = reader.readValue();
        if (reader.input.available() != 0) {
            throw new IllegalArgumentException("AVA, extra bytes = " + reader.input.available());
        }
    }

    /**
     * The RFC 2253 canonical form: the keyword in lower case (or the identifier), "=", and the
     * string value trimmed, with inner runs of spaces made one, special characters escaped,
     * compatibility-decomposed and in lower case; a value that is no UTF8String or PrintableString,
     * or whose type is written as an identifier, is "#" and the hex of its DER encoding.
     */
    public String canonicalForm() {
        String name = canonicalKeyword();
        String text = name.equals(this.oid) ? null : valueString(true);
        if (text == null) {
            return name + "=#" + hex(encoded());
        }
        StringBuilder sb = new StringBuilder();
        boolean previousSpace = false;
        String trimmed = text.trim();
        for (int i = 0; i < trimmed.length(); i++) {
            char ch = trimmed.charAt(i);
            if (ch == ' ') {
                if (!previousSpace) {
                    sb.append(' ');
                }
                previousSpace = true;
                continue;
            }
            previousSpace = false;
            if (",+<>;\"\\".indexOf(ch) >= 0 || (i == 0 && ch == '#')) {
                sb.append('\\');
            }
            sb.append(ch);
        }
        String folded = sb.toString().toUpperCase(Locale.US).toLowerCase(Locale.US);
        return name + "=" + Normalizer.normalize(folded, Normalizer.Form.NFKD);
    }

    /**
     * The RFC 2253 form: the keyword (or the identifier) and the value with its special
     * characters escaped, or "#" and the hex of a value that is no string.
     */
    @Override
    public String toString() {
        String name = NAMES.containsKey(this.oid) ? NAMES.get(this.oid) : this.oid;
        String text = valueString(false);
        if (text == null) {
            return name + "=#" + hex(encoded());
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            boolean edgeSpace = ch == ' ' && (i == 0 || i == text.length() - 1);
            if (",+<>;\"\\".indexOf(ch) >= 0 || (i == 0 && ch == '#') || edgeSpace) {
                sb.append('\\');
            }
            sb.append(ch);
        }
        return name + "=" + sb;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AttributeValue && canonicalForm().equals(((AttributeValue) o).canonicalForm());
    }

    @Override
    public int hashCode() {
        return canonicalForm().hashCode();
    }

    private String canonicalKeyword() {
        String name = NAMES.get(this.oid);
        if (name != null) {
            for (String k : RFC2253_KEYWORDS) {
                if (k.equals(name)) {
                    return name.toLowerCase(Locale.US);
                }
            }
        }
        return this.oid;
    }

    /**
     * The value as text when it is a string type, else null. The canonical form takes UTF8String
     * and PrintableString only; other strings are written as hex there.
     */
    private String valueString(boolean canonical) {
        byte[] data = this.value.getData();
        switch (this.value.tag) {
            case 0x0C:
                return new String(data, StandardCharsets.UTF_8);
            case 0x13:
                return new String(data, StandardCharsets.US_ASCII);
            case 0x12:
            case 0x16:
            case 0x1A:
                return canonical ? null : new String(data, StandardCharsets.US_ASCII);
            case 0x14:
                return canonical ? null : new String(data, StandardCharsets.ISO_8859_1);
            case 0x1E:
                return canonical ? null : new String(data, StandardCharsets.UTF_16BE);
            case 0x1C:
                return canonical ? null : new String(data, java.nio.charset.Charset.forName("UTF-32BE"));
            default:
                return null;
        }
    }

    /** The DER encoding of the value: tag, length, contents. */
    private byte[] encoded() {
        ByteWriter out = new ByteWriter();
        try {
            this.value.encode(out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static String toOid(String keyword) throws IOException {
        String upper = keyword.toUpperCase(Locale.US);
        if (upper.startsWith("OID.")) {
            keyword = keyword.substring(4);
        } else {
            String oid = KEYWORDS.get(upper);
            if (oid != null) {
                return oid;
            }
        }
        if (!keyword.matches("[0-9]+(\\.[0-9]+)+")) {
            throw new IOException("Invalid keyword \"" + keyword + "\"");
        }
        return keyword;
    }

    private static String parseQuoted(String text) throws IOException {
        StringBuilder sb = new StringBuilder();
        int i = 1;
        while (true) {
            if (i >= text.length()) {
                throw new IOException("Quoted string did not end with quote");
            }
            char ch = text.charAt(i++);
            if (ch == '"') {
                break;
            }
            if (ch == '\\') {
                if (i >= text.length()) {
                    throw new IOException("Quoted string ends with an escape");
                }
                ch = text.charAt(i++);
            }
            sb.append(ch);
        }
        if (!text.substring(i).trim().isEmpty()) {
            throw new IOException("Garbage after quoted string");
        }
        return sb.toString();
    }

    /** A plain value: "\" escapes one character or gives one byte as two hex digits (UTF-8). */
    private static String parseUnquoted(String text) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int lastKept = 0;
        int i = 0;
        while (i < text.length()) {
            char ch = text.charAt(i++);
            if (ch == '\\') {
                if (i >= text.length()) {
                    throw new IOException("Value ends with an escape");
                }
                char next = text.charAt(i);
                if (i + 1 < text.length() && Character.digit(next, 16) >= 0
                        && Character.digit(text.charAt(i + 1), 16) >= 0) {
                    bytes.write(Integer.parseInt(text.substring(i, i + 2), 16));
                    i += 2;
                } else {
                    byte[] b = String.valueOf(next).getBytes(StandardCharsets.UTF_8);
                    bytes.write(b, 0, b.length);
                    i++;
                }
                lastKept = bytes.size();
            } else {
                byte[] b = String.valueOf(ch).getBytes(StandardCharsets.UTF_8);
                bytes.write(b, 0, b.length);
                if (ch != ' ') {
                    lastKept = bytes.size();
                }
            }
        }
        // Unescaped trailing spaces are not part of the value.
        return new String(bytes.toByteArray(), 0, lastKept, StandardCharsets.UTF_8);
    }

    private static Asn1Set parseHex(String hex) throws IOException {
        if (hex.isEmpty() || hex.length() % 2 != 0) {
            throw new IOException("Hex value must have an even number of digits");
        }
        byte[] der = new byte[hex.length() / 2];
        for (int i = 0; i < der.length; i++) {
            int hi = Character.digit(hex.charAt(2 * i), 16);
            int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new IOException("Invalid hex digit in value");
            }
            der[i] = (byte) (hi << 4 | lo);
        }
        try {
            return new InputStreamReaderE(der).readValue();
        } catch (IllegalStateException e) {
            throw new IOException("Invalid DER value: " + e.getMessage(), e);
        }
    }

    /**
     * The string as the type needs it: IA5String for e-mail addresses and domain components,
     * PrintableString where every character allows it, else UTF8String.
     */
    private static Asn1Set encodeString(String oid, String text) throws IOException {
        if (oid.equals("1.2.840.113549.1.9.1") || oid.equals("0.9.2342.19200300.100.1.25")) {
            for (int i = 0; i < text.length(); i++) {
                if (text.charAt(i) > 0x7f) {
                    throw new IOException("Invalid IA5String value: " + text);
                }
            }
            return new Asn1Set(0x16, text.getBytes(StandardCharsets.US_ASCII));
        }
        boolean printable = true;
        for (int i = 0; i < text.length() && printable; i++) {
            char ch = text.charAt(i);
            printable = (ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z') || (ch >= '0' && ch <= '9')
                    || " '()+,-./:=?".indexOf(ch) >= 0;
        }
        if (printable) {
            return new Asn1Set(0x13, text.getBytes(StandardCharsets.US_ASCII));
        }
        if (oid.equals("2.5.4.6")) {
            throw new IOException("Country must be a PrintableString: " + text);
        }
        return new Asn1Set(0x0C, text.getBytes(StandardCharsets.UTF_8));
    }

    private static String decodeOid(byte[] data) {
        StringBuilder sb = new StringBuilder();
        long value = 0;
        boolean first = true;
        for (byte b : data) {
            value = (value << 7) | (b & 0x7f);
            if ((b & 0x80) == 0) {
                if (first) {
                    int arc = value < 40 ? 0 : value < 80 ? 1 : 2;
                    sb.append(arc).append('.').append(value - 40L * arc);
                    first = false;
                } else {
                    sb.append('.').append(value);
                }
                value = 0;
            }
        }
        return sb.toString();
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
