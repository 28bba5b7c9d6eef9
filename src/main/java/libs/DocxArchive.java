package libs;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * A .docx package: its parts by name. Read from a ZIP file here; a package held in memory
 * ({@link DocumentContext}) keeps its parts' bytes instead of ZIP entries.
 */
public class DocxArchive implements DocxSettings {
    /** The ZIP file the parts are read from; null for a package held in memory. */
    public final ZipFile zip;
    /** Part name ("word/document.xml") to its ZIP entry (or, in memory, to the part itself). */
    public final Map entries;

    public DocxArchive(ZipFile zip) {
        this.zip = zip;
        this.entries = new LinkedHashMap();
        Enumeration items = zip.entries();
        while (items.hasMoreElements()) {
            ZipEntry entry = (ZipEntry) items.nextElement();
            this.entries.put(entry.getName(), entry);
        }
    }

    /** A package whose parts are held in memory, part name to part. */
    protected DocxArchive(Map entries) {
        this.zip = null;
        this.entries = entries;
    }

    /** Opens the part; a part the package lacks is a FileNotFoundException. */
    @Override
    public InputStream open(String partName) throws IOException {
        ZipEntry entry = (ZipEntry) this.entries.get(partName);
        if (entry == null) {
            throw new FileNotFoundException(partName);
        }
        return this.zip.getInputStream(entry);
    }
}
