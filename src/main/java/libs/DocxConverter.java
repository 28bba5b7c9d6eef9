package libs;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Word documents (.docx) as plain text for the text editors: {@link #toTextStream} reads a
 * document's text, one paragraph a line, and {@link #convert} packs edited text back into a
 * document, one line a paragraph.
 */
public final class DocxConverter {

    private static final java.lang.String W = "http://schemas.openxmlformats.org/wordprocessingml/2006/main";

    private DocxConverter() {
    }

    /**
     * The text of the document the stream holds (its word/document.xml): paragraphs end in a line
     * break, tabs and breaks keep their characters. The text is encoded in charset (UTF-8 when
     * null). The stream is read to its end and closed.
     */
    public static InputStream toTextStream(InputStream in, Charset charset) throws IOException {
        StringBuilder text = new StringBuilder();
        ZipInputStream zip = new ZipInputStream(in);
        try {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                if ("word/document.xml".equals(entry.getName())) {
                    readParagraphs(zip, text);
                    break;
                }
            }
        } finally {
            zip.close();
        }
        return new ByteArrayInputStream(text.toString().getBytes(charset != null ? charset : StandardCharsets.UTF_8));
    }

    private static void readParagraphs(InputStream xml, StringBuilder text) throws IOException {
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(xml, "UTF-8");
            boolean inText = false;
            int event;
            while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG && W.equals(parser.getNamespace())) {
                    java.lang.String name = parser.getName();
                    if ("t".equals(name)) {
                        inText = true;
                    } else if ("tab".equals(name)) {
                        text.append('\t');
                    } else if ("br".equals(name) || "cr".equals(name)) {
                        text.append('\n');
                    }
                } else if (event == XmlPullParser.END_TAG && W.equals(parser.getNamespace())) {
                    java.lang.String name = parser.getName();
                    if ("t".equals(name)) {
                        inText = false;
                    } else if ("p".equals(name)) {
                        text.append('\n');
                    }
                } else if (event == XmlPullParser.TEXT && inText) {
                    text.append(parser.getText());
                }
            }
        } catch (org.xmlpull.v1.XmlPullParserException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    /**
     * Packs the UTF-8 text of the file into a document, one line a paragraph. With replace the
     * document takes the text file's place; otherwise it is written beside it, named after it
     * with ".docx" added. Returns the document's entry.
     */
    public static FileInfo convert(FileInfo textFile, boolean replace) throws Exception {
        InputStream in = textFile.openInput(0L);
        byte[] textBytes;
        try {
            textBytes = IoUtils.readAllBytes(in);
        } finally {
            IoUtils.closeStream(in);
        }
        byte[] document = pack(new java.lang.String(textBytes, StandardCharsets.UTF_8));
        ArchiveOptions fs = textFile.getFileSystem();
        java.lang.String path = replace ? textFile.path : textFile.path + ".docx";
        FileInfo target = replace ? textFile : FileInfo.create(path, "", fs, false);
        OutputStream out = target.openOutput(false);
        try {
            out.write(document);
        } finally {
            IoUtils.closeStream(out);
        }
        FileInfo written = fs.getEntry(path);
        return written != null ? written : target;
    }

    /** The bytes of a minimal document holding the lines of text as paragraphs. */
    private static byte[] pack(java.lang.String text) throws IOException {
        StringBuilder body = new StringBuilder();
        body.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>")
                .append("<w:document xmlns:w=\"").append(W).append("\"><w:body>");
        for (java.lang.String line : text.split("\r\n|\r|\n", -1)) {
            body.append("<w:p>");
            java.lang.String[] parts = line.split("\t", -1);
            for (int i = 0; i < parts.length; i++) {
                if (i > 0) {
                    body.append("<w:r><w:tab/></w:r>");
                }
                if (!parts[i].isEmpty()) {
                    body.append("<w:r><w:t xml:space=\"preserve\">").append(escape(parts[i])).append("</w:t></w:r>");
                }
            }
            body.append("</w:p>");
        }
        body.append("</w:body></w:document>");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        try {
            put(zip, "[Content_Types].xml", "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>"
                    + "<Types xmlns=\"http://schemas.openxmlformats.org/package/2006/content-types\">"
                    + "<Default Extension=\"rels\" ContentType=\"application/vnd.openxmlformats-package.relationships+xml\"/>"
                    + "<Default Extension=\"xml\" ContentType=\"application/xml\"/>"
                    + "<Override PartName=\"/word/document.xml\" ContentType=\"application/vnd.openxmlformats-officedocument.wordprocessingml.document.main+xml\"/>"
                    + "</Types>");
            put(zip, "_rels/.rels", "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>"
                    + "<Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">"
                    + "<Relationship Id=\"rId1\" Type=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument\" Target=\"word/document.xml\"/>"
                    + "</Relationships>");
            put(zip, "word/document.xml", body.toString());
        } finally {
            zip.close();
        }
        return bytes.toByteArray();
    }

    private static void put(ZipOutputStream zip, java.lang.String name, java.lang.String content) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(content.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }

    private static java.lang.String escape(java.lang.String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
