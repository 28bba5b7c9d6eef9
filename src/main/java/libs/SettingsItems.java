package libs;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuInflater;
import android.widget.PopupMenu;
import java.util.ArrayList;

/** Builds the rows of the settings page from its menu resource. */
public final class SettingsItems {

    private SettingsItems() {
    }

    /**
     * One row per visible item of the menu resource, in its order: the item's id, icon, title
     * and title condensed (shown as the summary). An id of 0 gives an empty list.
     */
    public static ArrayList buildSettingsList(Activity activity, int menuRes) {
        ArrayList items = new ArrayList();
        if (menuRes == 0) return items;
        Menu menu = new PopupMenu(activity, null).getMenu();
        new MenuInflater(activity).inflate(menuRes, menu);
        for (int i = 0; i < menu.size(); i++) {
            android.view.MenuItem entry = menu.getItem(i);
            if (!entry.isVisible()) continue;
            CharSequence condensed = entry.getTitleCondensed();
            items.add(new MenuItem2(entry.getItemId(), entry.getIcon(), String.valueOf(entry.getTitle()),
                    condensed == null || condensed.equals(entry.getTitle()) ? null : condensed.toString()));
        }
        return items;
    }
}
