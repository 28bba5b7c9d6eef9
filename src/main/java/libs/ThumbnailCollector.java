package libs;

import java.util.List;

/**
 * Collects the files of an OpenDocument package's "Thumbnails" folder while it is walked.
 */
public final class ThumbnailCollector implements EntryHandler {
    public final List thumbnails;

    public ThumbnailCollector(List thumbnails) {
        this.thumbnails = thumbnails;
    }

    @Override
    public void handle(FileInfo entry) {
        if (entry != null && !entry.directory) {
            thumbnails.add(entry);
        }
    }
}
