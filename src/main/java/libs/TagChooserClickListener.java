/*
 * Click handler that closes a dialog and offers the metadata formats chosen by three flags: an
 * audio-tag entry labelled from the file extension, XMP and EXIF. A single entry goes straight to
 * the DialogHost callback with the file and the formatter. Otherwise the entries fill a list
 * dialog that cannot be cancelled, and its TagSelectionListener receives the same callback, list,
 * file and formatter.
 */
package libs;

import android.view.View;
import android.view.View.OnClickListener;

import com.fenbemex.activities.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public final class TagChooserClickListener implements OnClickListener {

    public final boolean includeAudioTags;
    public final boolean includeXmp;
    public final boolean includeExif;
    public final MessageDialog dialog;
    public final FileInfo item;
    public final Action4 tagFormatter;
    public final DialogHost callback;

    public TagChooserClickListener(DialogHost callback,
                                   final MessageDialog dialog,
                                   final boolean includeAudioTags,
                                   final FileInfo item,
                                   final boolean includeXmp,
                                   final boolean includeExif,
                                   final Action4 tagFormatter) {

        this.callback = callback;
        this.dialog = dialog;
        this.includeAudioTags = includeAudioTags;
        this.item = item;
        this.includeXmp = includeXmp;
        this.includeExif = includeExif;
        this.tagFormatter = tagFormatter;
    }

    @Override
    public void onClick(final View v) {
        // The source dialog closes first, so it is gone whether the callback fires directly or a
        // chooser opens.
        dialog.dismiss();

        final List<MenuItem2> list = new ArrayList<>();

        if (includeAudioTags) {

            String tagDesc;
            final String extension = item.extension;

            // Branches are tried in order and the first match sets the label: "MP3" gives "ID3",
            // "opus" gives "Vorbis Comment, ID3", and an extension that no branch matches gives
            // "Tags".
            if ("mp3".equalsIgnoreCase(extension) ||
                    "wav".equalsIgnoreCase(extension) ||
                    "aif".equalsIgnoreCase(extension) || "aiff".equalsIgnoreCase(extension) ||
                    "aifc".equalsIgnoreCase(extension)
                    || "dsf".equalsIgnoreCase(extension)) {
                tagDesc = "ID3";
            } else if (MimeTypeRegistry.isMatroska(extension)) {
                tagDesc = "Matroska";
            } else if ("flac".equalsIgnoreCase(extension) || "ogg".equalsIgnoreCase(extension)
                    || "oga".equalsIgnoreCase(extension) ||
                    "opus".equalsIgnoreCase(extension) || "spx".equalsIgnoreCase(extension)) {
                tagDesc = "Vorbis Comment, ID3";
            } else if ("m4a".equalsIgnoreCase(extension) || "m4b".equalsIgnoreCase(extension) ||
                    "m4p".equalsIgnoreCase(extension) || "mp4".equalsIgnoreCase(extension)
                    || "mov".equalsIgnoreCase(extension) || "3gp".equalsIgnoreCase(extension)) {
                tagDesc = "QuickTime, MP4 Atoms, iTunes, ID3";
            } else if ("wma".equalsIgnoreCase(extension) || "wmv".equalsIgnoreCase(extension)) {
                tagDesc = "ASF";
            } else if ("ape".equalsIgnoreCase(extension)) {
                tagDesc = "APE";
            } else if ("mpc".equalsIgnoreCase(extension)) {
                tagDesc = "Musepack";
            } else if ("wv".equalsIgnoreCase(extension)) {
                tagDesc = "WavPack";
            } else if ("ra".equalsIgnoreCase(extension) || "rm".equalsIgnoreCase(extension)) {
                tagDesc = "Real";
            } else if (MimeTypeRegistry.isEbook(extension)) {
                tagDesc = "Metadata";
            } else {
                tagDesc = "Tags";
            }

            // The audio entry gets id 1503 whatever its label.
            list.add(new MenuItem2(1503, null, tagDesc));
        }

        if (includeXmp) {
            list.add(new MenuItem2(1501, null, "XMP"));
        }

        if (includeExif) {
            list.add(new MenuItem2(1502, null, "EXIF"));
        }

        // The chooser is skipped only when there is exactly one entry, so includeExif alone sends
        // the EXIF entry to the callback; with no flags set, the list is empty and an empty
        // chooser still opens.
        if (list.size() == 1) {
            callback.apply(list.get(0), item, tagFormatter);
            return;
        }

        final FileGridView fullscreenHelper = BaseActivity.holder;

        // The chooser is built on AppContext.currentActivity, with the options string as its
        // title.
        ListAlertDialog dlg = new ListAlertDialog(AppContext.currentActivity, ResHelper.getString(StringResourceIds.options), null);
        dlg.setItems(list, new TagSelectionListener(this.callback, list, item, tagFormatter), true);
        // Both cancel paths are off, so the dialog cannot be dismissed by the back button or by a
        // touch outside it.
        dlg.setCancelable(false);
        dlg.setCanceledOnTouchOutside(false);
        dlg.setDismissOnSelect(false);
        dlg.show();
    }
}
