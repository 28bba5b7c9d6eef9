package libs;

import java.io.File;
import java.util.LinkedHashMap;

/**
 * Collects the files of an extracted archive into entries, keyed by their path below the archive's
 * folder ("html/page.htm"). kind 0 is a CHM book: its first table of contents (.hhc) is kept under
 * ".hhc" as well.
 */
public final class ArchiveEntryCollector implements Action3 {
    public final FileInfo archive;
    public final LinkedHashMap entries;
    public final byte kind;

    public ArchiveEntryCollector(FileInfo archive, LinkedHashMap entries, byte kind) {
        this.archive = archive;
        this.entries = entries;
        this.kind = kind;
    }

    @Override
    public boolean execute(Object... args) {
        File file = (File) args[0];
        java.lang.String root = this.archive.path;
        java.lang.String path = file.getPath();
        java.lang.String key = path.startsWith(root + "/") ? path.substring(root.length() + 1) : file.getName();
        FileInfo entry = SdStorage.toFileInfo(file);
        this.entries.put(key, entry);
        if (this.kind == 0 && "hhc".equalsIgnoreCase(entry.extension) && !this.entries.containsKey(".hhc")) {
            this.entries.put(".hhc", entry);
        }
        return true;
    }
}
