package libs;

import android.app.Activity;
import android.net.Uri;
import android.view.View;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * An option of the open-with list, told by the option's id. "Remember" keeps the next pick as the
 * default and "remove from recent" keeps it out of the recent apps; the "open as"
 * options open the file again as the mime type the option holds in its tag, without the
 * remembered app. dismissed is cleared first, so closing the list does not close the screen.
 */
public final class ItemOptionHandler implements View.OnClickListener {
    public final AtomicBoolean dismissed;
    public final ListAlertDialog dialog;
    public final Activity activity;
    public final boolean isLocal;
    public final FileInfo fileInfo;
    public final Uri uri;
    public final Uri altUri;
    public final ArrayList extraSiblings;
    public final String extension;
    public final boolean showRemoveOptions;
    public final boolean fromBackground;
    public final boolean hasUri;
    public final int flags;

    public ItemOptionHandler(AtomicBoolean dismissed, ListAlertDialog dialog, Activity activity, boolean isLocal, FileInfo fileInfo, Uri uri, Uri altUri, ArrayList extraSiblings, String extension, boolean showRemoveOptions, boolean fromBackground, boolean hasUri, int flags) {
        this.dismissed = dismissed;
        this.dialog = dialog;
        this.activity = activity;
        this.isLocal = isLocal;
        this.fileInfo = fileInfo;
        this.uri = uri;
        this.altUri = altUri;
        this.extraSiblings = extraSiblings;
        this.extension = extension;
        this.showRemoveOptions = showRemoveOptions;
        this.fromBackground = fromBackground;
        this.hasUri = hasUri;
        this.flags = flags;
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        if (id == StringResourceIds.remember || id == StringResourceIds.remove_from_recent) {
            // Both check boxes are read by the list's own click handler when an app is picked.
            view.setSelected(!view.isSelected());
            return;
        }
        Object mimeType = view.getTag();
        if (!(mimeType instanceof String)) {
            return;
        }
        dismissed.set(false);
        dialog.dismiss();
        FileFormatUtils.openWith(activity, fromBackground, fileInfo, (String) mimeType, true, uri, altUri, extraSiblings, null, false, !hasUri, true, flags);
    }
}
