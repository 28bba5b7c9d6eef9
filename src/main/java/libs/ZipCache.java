package libs;

import java.io.FileNotFoundException;
import java.io.RandomAccessFile;

/**
 * Opens the file of a ZIP archive for reading its entries.
 */
public final class ZipCache {
    public final ZipArchive archive;

    public ZipCache(ZipArchive archive) {
        this.archive = archive;
    }

    /** The archive's file, opened for reading. */
    public RandomAccessFile openFile() throws FileNotFoundException {
        return new RandomAccessFile((String) archive.fileName, "r");
    }
}
