/*
 * Builds and shows an "Open as" list dialog that offers fixed type categories for a file: text,
 * image, audio, video, archive and any. A tap on a row goes to OpenWithHandler, which receives all
 * of this task's captured state. Dismissal goes to DismissHandler. Both handlers get the same
 * AtomicBoolean, set to true before the dialog is created, as state they share.
 */
package libs;

import android.app.Activity;

import com.fenbemex.AppImpl;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public final class OpenAsDialogTask implements Runnable {

    public final Activity activity;
    public final android.net.Uri fileUri;
    public final android.net.Uri altUri;
    public final ArrayList items;
    public final java.lang.String title;
    public final boolean replace;
    public final boolean allowDefault;
    public final boolean allowOpen;
    public final boolean allowOther;
    public final FileInfo item;

    public OpenAsDialogTask(Activity activity, boolean replace, FileInfo item, boolean allowEdit, android.net.Uri fileUri, android.net.Uri altUri, ArrayList items, java.lang.String title, boolean allowDefault, boolean allowOpen, boolean allowOther) {
        this.activity = activity;
        this.replace = replace;
        this.item = item;
        this.fileUri = fileUri;
        this.altUri = altUri;
        this.items = items;
        this.title = title;
        this.allowDefault = allowDefault;
        this.allowOpen = allowOpen;
        this.allowOther = allowOther;
    }

    @Override
    public final void run() {

        // This local list shadows the items field; the field itself is passed on unchanged to the
        // selection handler.
        ArrayList items = new ArrayList();

        // Each row pairs an id from 0 to 5, an icon looked up by a representative extension, and a
        // localized label. The last row uses the wildcard MIME pattern as both icon key and label.
        items.add(new MenuItem2(0, AppImpl.icons.getIcon("txt", true), Strings.get(StringRes.text)));
        items.add(new MenuItem2(1, AppImpl.icons.getIcon("png", true), Strings.get(StringRes.media_image)));
        items.add(new MenuItem2(2, AppImpl.icons.getIcon("mp3", true), Strings.get(StringRes.media_audio)));
        items.add(new MenuItem2(3, AppImpl.icons.getIcon("mpg", true), Strings.get(StringRes.media_video)));
        items.add(new MenuItem2(4, AppImpl.icons.getIcon("zip", true), Strings.get(StringRes.media_archive)));
        items.add(new MenuItem2(5, AppImpl.icons.getIcon("*/*", true), "*/*"));

        AtomicBoolean pending = new AtomicBoolean(true);

        ListDialog dialog = new ListDialog(this.activity, Strings.get(StringRes.open_as), null);

        dialog.setItems(items, new OpenWithHandler(this.fileUri, this.item, pending, dialog, this.title, this.altUri, this.items, this.allowOpen, this.activity, this.replace, this.allowOther, this.allowDefault), true);

        // Without OK or Cancel buttons, tapping a row is the only way to make a choice.
        dialog.setButtonsVisible(false);

        dialog.setOnDismissListener(new DismissHandler(pending, this.activity, this.replace, (byte) 1));

        dialog.showDialog(false);
    }
}
