/*
 * Runs one background analysis pass over a single source path for its owning engine. It wraps the
 * path in a FileInfo, hands a one-item list to KeyUtils.walk together with a TaggedHolder built on
 * this scanner, and then tells the owner to update. The pageCache is emptied before and after the
 * walk, and scanned is reset to zero, so each run starts from empty state.
 */
package libs;

import java.util.ArrayList;
import java.util.HashMap;

public final class AnalyzeScanner extends ScannerThread {
    public long scanned;
    public final ListMultiMap pageCache = new ListMultiMap((byte) 0);
    public final java.lang.String source;

    public AnalyzeScanner(PdfiumEngine owner, java.lang.String source) {
        super(owner);
        this.source = source;
    }

    @Override
    public final java.lang.String getScannerName() {
        return "Analyze_Scanner";
    }

    @Override
    public final void run() {
        java.lang.String path = this.source;
        PdfiumEngine owner = this.owner;
        HashMap cache = this.pageCache;
        try {
            // Clearing and resetting here lets the scanner run again without leftovers from an
            // earlier pass.
            cache.clear();
            this.scanned = 0L;
            FileInfo fileInfo = FileInfo.create(path, "", ConnectionManager.get(path), true);
            TaggedHolder taggedHolder = new TaggedHolder(this, (byte) 4);
            ArrayList filesToAnalyze = new ArrayList();
            filesToAnalyze.add(fileInfo);
            KeyUtils.walk(filesToAnalyze, null, null, true, false, 0, 8192L, 0L, 0L, 0L, 0L, false, false, false, taggedHolder, false);
        } catch (Throwable th) {
            // Failures are logged and swallowed, so the finally block still runs.
            AppLog.errorThrowable("Analyze_Scanner", th);
        } finally {
            // The owner is notified on success and on failure alike.
            owner.scheduleUpdate(this);
            cache.clear();
        }
    }
}
