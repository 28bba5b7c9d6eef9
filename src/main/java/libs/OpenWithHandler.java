/*
 * Handles a pick in an "open with" list dialog and starts opening the file on a background thread.
 * On each selection it first drops connection entries for both the URI's path and the item's path.
 * It then maps the chosen index to a MIME type, clears the shared busy flag and dismisses the
 * dialog. Finally it passes the type, the index and every value captured at construction to an
 * OpenWithRunnable running on an InterruptibleThread.
 */
package libs;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public final class OpenWithHandler extends BufferHelper {
    /**
     * Shared with the caller; this handler sets it to false once a choice is made, before the
     * worker thread starts.
     */
    public final AtomicBoolean busy;
    public final ListAlertDialog dialog;
    public final java.lang.String name;
    public final android.net.Uri uri;
    public final boolean withCache;
    public final boolean withTitle;
    public final boolean multiple;
    public final Activity activity;
    public final boolean verbose;
    public final android.net.Uri cacheUri;
    public final ArrayList paths;
    public final FileInfo item;

    public OpenWithHandler(android.net.Uri uri, FileInfo info, AtomicBoolean busy, ListAlertDialog dialog, java.lang.String name, android.net.Uri cacheUri, ArrayList array, boolean multiple, Activity activity, boolean withCache, boolean withTitle, boolean verbose) {
        this.uri = uri;
        this.item = info;
        this.busy = busy;
        this.dialog = dialog;
        this.name = name;
        this.cacheUri = cacheUri;
        this.paths = array;
        this.multiple = multiple;
        this.activity = activity;
        this.withCache = withCache;
        this.withTitle = withTitle;
        this.verbose = verbose;
    }

    @Override
    public void onOptionSelected(View view, int index) {
        // Index 0, or any index outside 1 to 5, keeps this plain-text default.
        java.lang.String type = "text/plain";
        FileInfo info = this.item;
        java.lang.String basePath = UrlParams.toPath(this.uri);
        // Any failure while dropping the old entries is swallowed, so the dialog still closes and
        // the open still proceeds.
        try {
            synchronized (ConnectionManager.registry) {
                ConnectionManager.registry.remove(basePath);
            }
            ConnectionManager.unregister(info.path);
            ConnectionManager.evictIfIdle(basePath);
            ConnectionManager.evictIfIdle(info.path);
        } catch (Throwable ignored) {}
        switch (index) {
            case 1: type = "image/*"; break;
            case 2: type = "audio/*"; break;
            case 3: type = "video/*"; break;
            case 4:
                // Only an item whose flags equal exactly 262144 and whose extension maps to a type
                // keeps that type; otherwise the archive type depends on whether the archive addon
                // reports itself available.
                if (info.flags == 262144 && info.getMimeTypeByExtension() != null) {
                    type = info.getMimeTypeByExtension();
                } else {
                    type = AddonRegistry.archive.isAvailable(null) ? "application/x-7z-compressed" : "application/zip";
                }
                // Only this case registers both paths again, with a null value, after they were
                // removed above; errors here are ignored too.
                try {
                    ConnectionManager.register(basePath, null);
                    ConnectionManager.register(info.path, null);
                } catch (Throwable throwable) {}
                break;
            case 5: type = "all"; break;
        }
        // Busy is cleared and the dialog closed before the worker starts, so the thread runs with
        // the dialog already gone.
        this.busy.set(false);
        this.dialog.dismiss();
        Thread thread = new InterruptibleThread(new OpenWithRunnable(
                type, this.name, info, this.uri,
                this.cacheUri, this.paths,
                this.multiple, index, this.activity,
                this.withCache, this.withTitle, this.verbose));
        thread.start();
    }
}
