/*
 * Runnable that opens a file for editing through FileFormatUtils.launch with the EDIT action from
 * the drawer's activity, passing both the source URI and the output URI.
 */
package libs;

import android.net.Uri;

import com.fenbemex.activities.BrowseActivity;

public final class EditLauncher implements Runnable {
    public final BookmarksDrawer host;
    public final FileInfo file;
    public final Uri uri;
    public final Uri outputUri;
    public final byte type;

    public EditLauncher(BookmarksDrawer drawer, FileInfo fileInfo, Uri u, Uri outUri, byte t) {
        type = t;
        host = drawer;
        file = fileInfo;
        uri = u;
        outputUri = outUri;
    }

    @Override
    public void run() {
        BookmarksDrawer drawer = host;
        switch (type) {
            case 0:
                BrowseActivity activity = drawer.activity;
                FileInfo fileInfo = file;
                String mime = fileInfo.getMimeType();
                FileFormatUtils.launch(activity, false, fileInfo, mime, true, uri, outputUri, null, "android.intent.action.EDIT", false, false, false, 0);
                return;
            default:
                FileFormatUtils.launch(drawer.activity, false, file, "image/*", true, uri, outputUri, null, "android.intent.action.EDIT", false, false, false, 0);
                return;
        }
    }
}
