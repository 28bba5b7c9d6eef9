package libs;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** A .docx package read from a ZIP file: its parts by name. */
public final class DocxArchive implements DocxSettings {
    public final ZipFile zip;
    /** Part name ("word/document.xml") to its ZIP entry. */
    public final LinkedHashMap entries = new LinkedHashMap();

    public DocxArchive(ZipFile zip) {
        this.zip = zip;
        Enumeration items = zip.entries();
        while (items.hasMoreElements()) {
            ZipEntry entry = (ZipEntry) items.nextElement();
            this.entries.put(entry.getName(), entry);
        }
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
