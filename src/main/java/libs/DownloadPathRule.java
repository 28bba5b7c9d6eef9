package libs;

import java.util.ArrayList;

/**
 * Collects the files of one media category met while an app's folder is walked: mode 0 the
 * Android/data/&lt;pkg&gt;/files folder, mode 1 the Android/media/&lt;pkg&gt; folder. Folders are
 * walked into but not collected; the walk is never stopped.
 */
public final class DownloadPathRule extends ItemType {
    /** The media category wanted (MediaHelper.IMAGE, VIDEO, ...). */
    public final long category;
    public final ArrayList items;
    public final byte mode;

    public DownloadPathRule(long category, ArrayList items, byte mode) {
        this.category = category;
        this.items = items;
        this.mode = mode;
    }

    @Override
    public boolean isGvType(FileInfo item) {
        if (item != null && !item.isDirectory()
                && (MediaHelper.getCategoryForExtension(item.extension) & this.category) != 0) {
            synchronized (this.items) {
                this.items.add(item);
            }
        }
        return false;
    }
}
