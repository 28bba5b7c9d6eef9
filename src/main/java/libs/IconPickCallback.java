package libs;

import android.app.Activity;
import android.view.View;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.BrowseActivity;

import java.util.ArrayList;
import java.util.Map;

/**
 * The row listener of the "set app icon" list: the app picked (its package and activity, held in
 * the row's data) becomes the folder's icon. The folder icons are kept in the settings by the
 * folder's id.
 */
public final class IconPickCallback extends BufferHelper {
    public final ArrayList items;
    public final Activity activity;
    /** The drawer whose grid shows the folder, or null to use the activity's. */
    public final BookmarksDrawer holder;
    public final FileInfo entry;

    public IconPickCallback(ArrayList items, Activity activity, BookmarksDrawer holder, FileInfo entry) {
        this.items = items;
        this.activity = activity;
        this.holder = holder;
        this.entry = entry;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onOptionSelected(View view, int position) {
        ListItem item = (ListItem) this.items.get(position);
        // The row's data is {package name, activity name}.
        java.lang.String component = item.values[0] + "/" + item.values[1];
        Map icons = AppImpl.preferences.getFolderIcons();
        icons.put(this.entry.id, component);
        AppImpl.preferences.saveFolderIcons(icons);
        refreshGrid(this.activity, this.holder);
    }

    /** Lists the current grid again so that the folder shows its icon. */
    public static void refreshGrid(Activity activity, BookmarksDrawer holder) {
        BookmarksDrawer drawer = holder;
        if (drawer == null && activity instanceof BrowseActivity) {
            drawer = ((BrowseActivity) activity).bookmarksDrawer;
        }
        if (drawer != null) {
            drawer.reload(drawer.activity.getCurrentGrid(), null);
        }
    }
}
