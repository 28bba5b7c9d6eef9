/*
 * Scans a folder's entries one at a time to gather list results and folder-preview hints, while
 * rejecting nearly every entry from the filter's own answer. Each call may add the entry to
 * results, record a .preview path, or pick one image candidate. The nopreview flag and the lists
 * are shared with the caller, and previewFound carries over between calls on the same instance.
 */
package libs;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.BrowseActivity;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public final class PreviewScanFilter extends ItemType {
    public final FileInfo folder;
    public final Thread thread;
    public final ArrayList previewPaths;
    public final boolean skipPreview;
    public final AtomicBoolean nopreviewFlag;
    public final java.lang.String lookupName;
    public final ArrayList imageCandidates;
    public final ArrayList results;
    public final GridItemView settings;
    public boolean previewFound;

    public PreviewScanFilter(FileInfo folder, GridItemView settings, Thread thread, boolean skipPreview, AtomicBoolean nopreviewFlag, ArrayList previewPaths, java.lang.String lookupName, ArrayList imageCandidates, ArrayList results) {
        this.folder = folder;
        this.settings = settings;
        this.thread = thread;
        this.skipPreview = skipPreview;
        this.nopreviewFlag = nopreviewFlag;
        this.previewPaths = previewPaths;
        this.lookupName = lookupName;
        this.imageCandidates = imageCandidates;
        this.results = results;
    }

    /**
     * Returns true only for a .nopreview entry in view modes 128, 16 or 32. Every other accepted
     * entry returns false after its side effects.
     */
    @Override
    public final boolean isGvType(FileInfo entry) {
        // Once the folder is to be bound again, the view shows another item, or the thread is
        // interrupted, the entry is logged as cancelled and rejected.
        if (folder.invalidated || folder.thumbTag != settings.thumbTag || thread.isInterrupted()) {
            ErrorLogger.logCancelled();
            return false;
        } else if (!BrowseActivity.accepts(BrowseActivity.extensionFilter, entry)) {
            return false;
        } else {
            boolean lc;
            // Once any entry named .nopreview is seen, preview checks are skipped for all later
            // entries that share this flag.
            if (!skipPreview && !nopreviewFlag.get()) {
                nopreviewFlag.set(entry.getFileName().equalsIgnoreCase(".nopreview"));
                if ((settings.viewLayout.mode == 128 || settings.viewLayout.mode == 16 || settings.viewLayout.mode == 32) && nopreviewFlag.get()) {
                    return true;
                }
                if (!nopreviewFlag.get()) {
                    if (!previewFound) {
                        previewFound = entry.getFileName().equalsIgnoreCase(".preview");
                        // A .preview entry is recorded only when its size is above 6.
                        if (previewFound && entry.size > 6) {
                            previewPaths.add(folder.path + "/.preview");
                        }
                    }

                    if (!previewFound) {
                        // At most one image candidate is added, and only while the list is empty.
                        // It must come from an entry whose block size is 524288, 16384 or 65536,
                        // and that size is also copied to the folder.
                        if (lookupName == null && AppImpl.preferences.folderPreviewEnabled() && folder.preview.length() <= 0 && imageCandidates.size() < 1 && entry.size > 6) {
                            long p = entry.blockSize;
                            lc = p == 524288L || p == 16384L || p == 65536L;
                            if (lc) {
                                folder.blockSize = entry.blockSize;
                                imageCandidates.add(folder.path + "/" + entry.getFileName());
                            }
                        }
                    }
                }
            }

            // In view modes 128, 16 and 32, no entry is added to results.
            if (settings.viewLayout.mode != 128 && settings.viewLayout.mode != 16 && settings.viewLayout.mode != 32) {
                results.add(entry);
            }

            return false;
        }
    }
}
