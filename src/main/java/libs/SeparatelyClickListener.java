package libs;

import android.view.View;
import android.widget.CheckBox;

/**
 * Follows the archive dialog's "archive files separately" box: each file archived alone may use
 * the single-file compressors, so they are offered while the box is checked.
 */
public final class SeparatelyClickListener implements View.OnClickListener {

    public final ArchiveDialog dialog;
    public final boolean splitSupported;
    public final boolean singleFormats;

    public SeparatelyClickListener(ArchiveDialog dialog, boolean splitSupported, boolean singleFormats) {
        this.dialog = dialog;
        this.splitSupported = splitSupported;
        this.singleFormats = singleFormats;
    }

    @Override
    public final void onClick(View v) {
        boolean separately = ((CheckBox) v).isChecked();
        dialog.populateFormats(splitSupported, separately && singleFormats);
        dialog.syncExtension();
    }
}
