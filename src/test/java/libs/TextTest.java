package libs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import org.junit.Test;

/** The character readers, the XML name rules, hex dumps and the number formatting. */
public class TextTest {

    private static String readAll(Reader r, int chunk) throws Exception {
        StringBuilder sb = new StringBuilder();
        char[] buf = new char[chunk];
        int n;
        while ((n = r.read(buf, 0, chunk)) >= 0) sb.append(buf, 0, n);
        return sb.toString();
    }

    private static String entities(String s) throws Exception {
        return readAll(new HtmlEntityReader(new StringReader(s)), 3);
    }

    @Test
    public void htmlEntityReaderBlanksControlReferencesOnly() throws Exception {
        assertEquals("a b c", entities("a&#1;b&#x1f;c"));
        assertEquals("x y", entities("x&#00127;y"));
        assertEquals("p q", entities("p\u0002q"));
        String kept = "&#65;&#9;&amp;&#x00001;&#000001;&#xZ;&#1";
        assertEquals(kept, entities(kept));
        assertEquals("tab\there", entities("tab\there"));
    }

    @Test
    public void lineCountingReaderCountsEachLineEndOnce() throws Exception {
        CsvLineReader r = new CsvLineReader(new StringReader("a\r\nb\nc\rd"));
        while (r.read() >= 0) { }
        assertEquals(3, r.lineCount);

        CsvLineReader split = new CsvLineReader(new StringReader("a\r\nb\n\nc"));
        assertEquals("a\r\nb\n\nc", readAll(split, 2));
        assertEquals(3, split.lineCount);
        assertEquals(7, split.charCount);

        CsvLineReader lines = new CsvLineReader(new StringReader("one\ntwo"));
        assertEquals('o', lines.peek());
        assertEquals("one", lines.readLine());
        assertEquals('t', lines.read());
        assertEquals(1, lines.lineCount);
    }

    @Test
    public void keyValueHeaderLookupStopsAtBlankLine() {
        byte[] head = "Host: x\r\nContent-Type:  text/html; a:b \r\nnocolon\r\n\r\nX: y".getBytes(StandardCharsets.US_ASCII);
        assertEquals("text/html; a:b", KeyValueLine.findValue("content-type", head));
        assertEquals("", KeyValueLine.findValue("X", head));
        assertEquals("", KeyValueLine.findValue("nocolon", head));
    }

    @Test
    public void xmlNameRulesAndTags() {
        assertTrue(XmlChars.isValidName("_x-1.2\u00e9\u0301"));
        assertFalse(XmlChars.isValidName("a:b"));
        assertFalse(XmlChars.isValidName("1a"));
        assertFalse(XmlChars.isValidName("-a"));
        assertTrue(XmlChars.isNameStartChar('\u4e2d'));
        assertFalse(XmlChars.isNameChar('\u00d7'));
        assertTrue(XmlChars.isControlChar('\u001f'));
        assertTrue(XmlChars.isControlChar('\u007f'));
        assertFalse(XmlChars.isControlChar('\n'));
        assertEquals("en-US", XmlChars.formatLanguageTag("EN_us"));
        assertEquals("zh-HANS-cn", XmlChars.formatLanguageTag("zh-hans _CN"));
        assertEquals("x-default", XmlChars.formatLanguageTag("x-default"));
        assertArrayEquals(new String[] {"n", "a'b"}, XmlChars.parseParameter("(?n='a''b')"));
    }

    @Test
    public void hexDumpLaysOutFullAndShortLines() throws Exception {
        byte[] data = new byte[20];
        for (int i = 0; i < 16; i++) data[i] = (byte) i;
        data[16] = 'A';
        data[17] = 'B';
        data[18] = 0x7F;
        data[19] = (byte) 0xE9;
        ByteArrayOutputStream sink = new ByteArrayOutputStream();
        PrintStream ps = new PrintStream(sink, true, "UTF-8");
        HexUtil.dump(ps, data, 0, 20);
        HexUtil.dump(ps, data, 0, 0);
        String nl = System.lineSeparator();
        String want = "00000: 00 01 02 03 04 05 06 07 08 09 0A 0B 0C 0D 0E 0F  |................|" + nl
                + "00010: 41 42 7F E9" + " ".repeat(36) + "  |AB.\u00e9            |" + nl + nl;
        assertEquals(want, sink.toString("UTF-8"));
        assertEquals("00FF", HexUtil.toPaddedHex(255, 4));
        assertEquals("2345", HexUtil.toPaddedHex(0x12345, 4));
        assertEquals("ABC", HexUtil.bytesToHex(3, new byte[] {(byte) 0xAB, (byte) 0xCD}));
    }

    @Test
    public void fractionsSimplifyAndCompareByValue() {
        assertEquals("-3/2", new Fraction(6, -4).toSimplifiedString(false));
        assertEquals("0.25", new Fraction(2, 8).toSimplifiedString(true));
        assertEquals("1/3", new Fraction(3, 9).toSimplifiedString(true));
        assertEquals("2", new Fraction(-4, -2).toSimplifiedString(false));
        assertEquals("5/0", new Fraction(5, 0).toSimplifiedString(true));
        assertEquals("0", new Fraction(0, 0).toSimplifiedString(false));
        assertEquals(new Fraction(1, 2), new Fraction(2, 4));
        assertTrue(new Fraction(1, 3).compareTo(new Fraction(1, 2)) < 0);
        assertFalse(new Fraction(-1, 2).isPositive());
        assertTrue(new Fraction(-1, -2).isPositive());
    }

    @Test
    public void geoCoordinatesConvertBothWays() {
        assertEquals(-12.5125, GeoCoordinate.toDecimal(new Fraction(12, 1), new Fraction(60, 2),
                new Fraction(90, 2), true), 1e-12);
        assertNull(GeoCoordinate.toDecimal(new Fraction(0, 1), new Fraction(1, 0),
                new Fraction(-1, 0), false));
        assertEquals("12\u00b0 30' 45\"", GeoCoordinate.formatDegrees(12.5125));
        assertEquals("-12\u00b0 30' 45\"", GeoCoordinate.formatDegrees(-12.5125));
    }

    /** A ".." with no segment before it, as in a path that starts with one, drops itself. */
    @Test
    public void normalizedPathStartingWithParentKeepsTheRest() {
        assertEquals("a/b", ShareUtils.normalizePath("../a/b"));
        assertEquals("/a", ShareUtils.normalizePath("/../a"));
    }
}
