package libs;

import android.view.View;
import android.widget.EditText;

import com.fenbemex.AppImpl;

/**
 * OK of the thumbnail extensions dialog: the typed extensions are kept as the thumbnail filter,
 * followed by " #" when "exclude" is picked (they then get no thumbnails instead of being the
 * only ones that do), and the grid loads again.
 */
public final class ThumbFilterListener implements View.OnClickListener {
    public final BookmarksDrawer drawer;
    public final EditText editText;
    public final SafeRadioGroup radioGroup;
    public final FileGridView grid;
    public final MessageDialog dialog;
    public final byte kind;

    public ThumbFilterListener(BookmarksDrawer drawer, EditText editText, SafeRadioGroup radioGroup, FileGridView grid,
                               MessageDialog dialog, byte kind) {
        this.drawer = drawer;
        this.editText = editText;
        this.radioGroup = radioGroup;
        this.grid = grid;
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        String extensions = AppSettings.normalizeExtensions(editText.getText().toString()).trim();
        if (!extensions.isEmpty() && radioGroup.getCheckedRadioButtonId() == StringResourceIds.exclude) {
            extensions = extensions + " #";
        }
        AppSettings settings = AppImpl.settings;
        settings.editor.putString("thumb_ext", extensions);
        settings.editor.commit();
        settings.thumbExtensions = extensions;
        dialog.dismiss();
        drawer.reload(grid, null);
    }
}
