package libs;

import java.util.Collection;
import java.util.List;

/**
 * Collects the files of an unpacked backup while it is walked: every file goes into
 * {@link #files}, the APKs among them also into {@link #apks}. The walk is never stopped.
 */
public final class PathCollector extends ItemType {
    public final Collection files;
    public final List apks;
    public final byte kind;

    public PathCollector(Collection files, List apks, byte kind) {
        this.files = files;
        this.apks = apks;
        this.kind = kind;
    }

    @Override
    public boolean isGvType(FileInfo file) {
        if (!file.directory) {
            files.add(file);
            if ("apk".equalsIgnoreCase(file.extension)) {
                apks.add(file);
            }
        }
        return false;
    }
}
