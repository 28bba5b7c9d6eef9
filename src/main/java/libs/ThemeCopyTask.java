/*
 * For each FileInfo passed to isGvType, it maps the entry path after a prefix onto the skin
 * directory. Directories are created there and files are copied, each copied file adding to a
 * count that drives the progress dialog. Cancellation is checked first, and an entry whose target
 * resolves outside the skin directory is logged and skipped. isGvType always returns false.
 */
package libs;

import com.fenbemex.activities.BrowseActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Copies one theme entry below the themes folder and reports progress to the activity.
 */
public final class ThemeCopyTask extends ItemType {
    public final BrowseActivity activity;
    public long copiedCount;
    public final String prefix;
    public String targetPath;
    public final long totalSize;

    public ThemeCopyTask(String str, BrowseActivity browseActivity, long j) {
        this.prefix = str;
        this.activity = browseActivity;
        this.totalSize = j;
    }

    @Override
    @lombok.SneakyThrows
    public final boolean isGvType(FileInfo fileInfo) {
        // Cancellation is checked before any path work; Preconditions.abort runs and the entry is
        // skipped.
        if (DialogHolder.isCancelled()) {
            Preconditions.abort();
            return false;
        }
        String basePath = SkinManager.getDirectory().getPath();
        // The prefix is cut off by length only, e.g. prefix themes/ and path themes/dark/a.png
        // give dark/a.png under the skin directory; a path shorter than the prefix throws
        // StringIndexOutOfBoundsException.
        this.targetPath = StringUtils2.joinPath(basePath, fileInfo.path.substring(this.prefix.length()));
        // Canonical paths resolve .. segments and links, so an entry such as ../x that lands
        // outside the base is logged and skipped.
        if (!isWithin(basePath, this.targetPath)) {
            AppLog.debugFormat("PrefAct", "THEME", "entry outside themes folder");
            return false;
        }
        // Directory entries only create their folder and don't count toward progress.
        if (fileInfo.directory) {
            SdStorage.makeDirs(this.targetPath);
            return false;
        }
        // Checked exceptions from opening or copying propagate unchecked through SneakyThrows.
        InputStream inputStream = fileInfo.openInputStream(0);
        String str = this.targetPath;
        // A copied length that differs from the entry size is only logged; the file still counts
        // as copied.
        if (IoUtils.copy(inputStream, SdStorage.openOutputStream(new File(str), false), fileInfo.getBufferSize()) != fileInfo.size) {
            AppLog.debugFormat("PrefAct", "THEME", "copied != size");
        }
        // After each file, the running file count and totalSize go to the progress update.
        long j = this.copiedCount + 1;
        this.copiedCount = j;
        DialogHolder.updateProgress(this.activity, j, this.totalSize);
        return false;
    }

    private static boolean isWithin(String base, String path) {
        try {
            String root = new File(base).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // A separator is appended to the root before the prefix test, so a sibling such as
            // /a/themes2 does not match the root /a/themes.
            String rootPrefix = root.endsWith(File.separator) ? root : root + File.separator;
            return target.equals(root) || target.startsWith(rootPrefix);
        } catch (IOException e) {
            // A path that cannot be made canonical is treated as outside the base.
            return false;
        }
    }
}
