package libs;

import android.app.Activity;
import android.view.View;

import com.fenbemex.AppImpl;

import java.util.Map;

/**
 * The "clear" button of the "set app icon" list (kind 12): the folder goes back to its own icon.
 */
public final class CoverLoader implements View.OnClickListener {
    public final Activity activity;
    /** The drawer whose grid shows the folder, or null to use the activity's. */
    public final BookmarksDrawer holder;
    public final FileInfo entry;
    public final byte kind;

    public CoverLoader(Activity activity, BookmarksDrawer holder, FileInfo entry, byte kind) {
        this.activity = activity;
        this.holder = holder;
        this.entry = entry;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        Map icons = AppImpl.preferences.getFolderIcons();
        if (icons.remove(this.entry.id) != null) {
            AppImpl.preferences.saveFolderIcons(icons);
            IconPickCallback.refreshGrid(this.activity, this.holder);
        }
    }
}
