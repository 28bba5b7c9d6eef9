package libs;

import com.fenbemex.ProgressListener;

import java.io.File;
import java.io.OutputStream;
import java.util.List;

/**
 * The ZIP (and APK, JAR, EPUB, ...) archive file system, under the name most callers use; the
 * work is ApkLoader's. ArchiveWalker opens every such archive as a ZipProvider.
 */
public final class ZipProvider extends ApkLoader {

    public ZipProvider(boolean write, FileInfo source, String path, ArchiveOptions parent, String pass) {
        super(write, source, path, parent, pass);
    }

    /** The archive's comment and encryption, read once. */
    public final ArchiveHeader getHeader() {
        return getArchiveInfo();
    }

    public final ArchiveHeader readHeader() {
        return getArchiveInfo();
    }

    /** Writes entries into zip on out (see ApkLoader.writeArchive). */
    public static void loadArchive(ZipArchive zip, OutputStream out, ScanOptions options, List<FileInfo> entries,
            List<String> selection, ProgressListener listener) {
        writeArchive(zip, out, options, entries, selection, listener);
    }

    /** The bytes of the first entry matcher accepts, at most maxBytes (see readEntryBytes). */
    public static byte[] readFile(ApkLoader loader, ZipEntryMatcher matcher, int maxBytes, boolean closeWhenDone) {
        return readEntryBytes(loader, matcher, maxBytes, closeWhenDone);
    }

    public static byte[] readEntry(ApkLoader loader, ZipEntryMatcher matcher, int maxBytes, boolean closeWhenDone) {
        return readEntryBytes(loader, matcher, maxBytes, closeWhenDone);
    }

    /** Adds a folder and what it holds (see ApkLoader.addDirectory). */
    public static void copyFolder(FileInfo parent, List set, ArchiveOptions handler, String root, ProgressSink out,
            Chord randomizer, ProgressListener listener) {
        addDirectory(parent, set, handler, root, out, randomizer, listener);
    }

    /** Extracts the base APK of a bundle to a temporary file. */
    public static File extractBase(String path) {
        return extractToTempFile(path);
    }
}
