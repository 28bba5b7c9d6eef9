/*
 * Bundles every argument of a FileFormatUtils.openFile call into a Runnable so the call can be
 * handed to another thread or queue and made later. The constructor only stores the values, and
 * run passes them on unchanged.
 */
package libs;

import android.app.Activity;
import android.net.Uri;

import java.lang.String;
import java.util.ArrayList;

public final class ArchiveOpenTask implements Runnable {
    public final FileInfo item;
    public final Uri altUri;
    public final String title;
    public final boolean allowOpen;
    public final Activity activity;
    public final ArrayList items;
    public final boolean replace;
    public final boolean allowOther;
    public final boolean allowRoot;
    public final Uri fileUri;
    public final int mode;

    public ArchiveOpenTask(Activity activity, boolean replace, FileInfo item, Uri fileUri, Uri altUri, ArrayList items, String title, boolean allowOpen, boolean allowOther, boolean allowRoot, int mode) {
        this.activity = activity;
        this.replace = replace;
        this.item = item;
        this.fileUri = fileUri;
        this.altUri = altUri;
        this.items = items;
        this.title = title;
        this.allowOpen = allowOpen;
        this.allowOther = allowOther;
        this.allowRoot = allowRoot;
        this.mode = mode;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        boolean replace = this.replace;
        FileInfo item = this.item;
        boolean allowRoot = this.allowRoot;
        // The literal true placed after item is not held in any field, so every task of this class
        // passes that same fourth argument.
        FileFormatUtils.openFile(this.activity, replace, item, true, this.fileUri, this.altUri, this.items, this.title, this.allowOpen, this.allowOther, allowRoot, mode);
    }
}
