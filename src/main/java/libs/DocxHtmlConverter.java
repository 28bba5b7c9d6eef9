package libs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.function.Function;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Word documents (.docx) as HTML, for the viewer: the document is read with its style maps and
 * written as HTML by the document reader ({@link LambdaGroup} kind 21). Not the text converter
 * of the editors ({@link DocxConverter}).
 */
public final class DocxHtmlConverter {
    /** The settings the reader takes: id prefix, empty paragraphs, style maps, images. */
    public final ConverterSettings settings;
    public final byte kind;

    /**
     * The options in the reader's form: the caller's style map, the document's, whether the
     * default and the embedded style maps are left out, and the image converter.
     */
    public DocxHtmlConverter(DocxHtmlOptions options, byte kind) {
        this.settings = new ConverterSettings(options.idPrefix, options.preserveEmptyParagraphs, options.styleMap,
                options.defaultStyleMap, options.includeDefaultStyleMap, options.includeEmbeddedStyleMap,
                options.handler);
        this.kind = kind;
    }

    /** The document as HTML, with the warnings met while reading and writing it. */
    public ConversionResult convert(DocumentContext document) {
        Tuple html = (Tuple) new LambdaGroup(new MultiTypeHolder(this.settings, this.kind), (byte) 21).apply(document);
        return new ConversionResult(html.first, (Iterable) html.second);
    }

    /**
     * Reads the package the stream holds, each part into memory by name, and gives the
     * function's result for it in a {@link ConversionResult} of its own. A read failure is thrown
     * as IoRuntimeException. The stream is left open.
     */
    public static Object convertStream(InputStream in, Function function) {
        LinkedHashMap parts = new LinkedHashMap();
        try {
            ZipInputStream zip = new ZipInputStream(in);
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = zip.getNextEntry()) != null) {
                if (entry.isDirectory()) {
                    continue;
                }
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                int read;
                while ((read = zip.read(buffer)) != -1) {
                    bytes.write(buffer, 0, read);
                }
                parts.put(entry.getName(), bytes.toByteArray());
            }
        } catch (IOException e) {
            throw new IoRuntimeException(e);
        }
        return new ConversionResult(function.apply(new DocumentContext(parts)), null);
    }
}
