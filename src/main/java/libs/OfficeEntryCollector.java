package libs;

import java.util.List;
import java.util.Locale;

/**
 * Sorts the entries under a .docx package's "word" folder while it is walked: pictures (from
 * "media") go to images, the main document XML to texts.
 */
public final class OfficeEntryCollector implements EntryHandler {
    public final List images;
    public final List texts;

    public OfficeEntryCollector(List images, List texts) {
        this.images = images;
        this.texts = texts;
    }

    @Override
    public void handle(FileInfo entry) {
        if (entry == null || entry.directory || entry.path == null) {
            return;
        }
        String path = entry.path.toLowerCase(Locale.ROOT);
        if (path.contains("/media/") && MimeTypeRegistry.isImage(entry.extension)) {
            images.add(entry);
        } else if (path.endsWith("/document.xml")) {
            texts.add(entry);
        }
    }
}
