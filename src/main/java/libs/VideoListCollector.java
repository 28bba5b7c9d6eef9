package libs;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Walks the folder of a video that is opened in an outside player and collects its subtitles and
 * the folder's other videos, as FileFormatUtils.addUriIfMatch does for a loaded list. The walk
 * never stops early.
 */
public final class VideoListCollector extends ItemType {
    public final FileInfo file;
    public final ArrayList subtitleUris;
    public final ArrayList subtitleNames;
    public final ArrayList uris;
    public final ArrayList names;
    public final java.lang.String baseName;
    public final AtomicBoolean first;
    public final int pathType;

    public VideoListCollector(FileInfo file, ArrayList subtitleUris, ArrayList subtitleNames, ArrayList uris,
            ArrayList names, java.lang.String baseName, AtomicBoolean first, int pathType) {
        this.file = file;
        this.subtitleUris = subtitleUris;
        this.subtitleNames = subtitleNames;
        this.uris = uris;
        this.names = names;
        this.baseName = baseName;
        this.first = first;
        this.pathType = pathType;
    }

    @Override
    public boolean isGvType(FileInfo candidate) {
        FileFormatUtils.addUriIfMatch(file, candidate, subtitleUris, subtitleNames, uris, names, baseName, first,
                pathType);
        return false;
    }
}
