package libs;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuInflater;
import android.widget.PopupMenu;

import com.fenbemex.AppImpl;

import java.util.ArrayList;
import java.util.Map;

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

    /**
     * The rows of the sortable list of one menu resource: its items in the order the user saved
     * ("menu_orders"), then any item the saved order leaves out, each with the drag handle as its
     * icon. data holds {the item's id, its index in the menu, whether it is hidden}, which
     * SettingsClickListener stores back as "index", or "0index" for a hidden item. A toggleable
     * row shows the on or off icon on its action button: on for a shown item.
     */
    public static ArrayList createItems(Activity activity, int menuRes, boolean toggleable, Drawable handleIcon,
            Drawable checkOnIcon, Drawable checkOffIcon) {
        ArrayList items = new ArrayList();
        if (menuRes == 0) return items;
        Menu menu = new PopupMenu(activity, null).getMenu();
        new MenuInflater(activity).inflate(menuRes, menu);
        boolean[] listed = new boolean[menu.size()];
        Map orders = AppImpl.preferences.getMenuOrders();
        String[] order = (String[]) orders.get(menuRes);
        if (order != null) {
            for (String value : order) {
                // "06" is item 6, hidden; "0" is item 0, shown.
                boolean hidden = value.length() > 1 && value.startsWith("0");
                int index = AppContext.parseInt(-1, value);
                if (index < 0 || index >= listed.length || listed[index]) continue;
                listed[index] = true;
                items.add(createItem(menu.getItem(index), index, hidden, toggleable, handleIcon, checkOnIcon, checkOffIcon));
            }
        }
        for (int index = 0; index < listed.length; index++) {
            if (!listed[index]) {
                items.add(createItem(menu.getItem(index), index, false, toggleable, handleIcon, checkOnIcon, checkOffIcon));
            }
        }
        return items;
    }

    /** One row of {@link #createItems}: checked when the item is shown. */
    private static MenuEntry createItem(android.view.MenuItem entry, int index, boolean hidden, boolean toggleable,
            Drawable handleIcon, Drawable checkOnIcon, Drawable checkOffIcon) {
        MenuEntry item = new MenuItem2(entry.getItemId(), handleIcon, String.valueOf(entry.getTitle()), null,
                new Object[]{entry.getItemId(), index, hidden});
        item.toggleable = toggleable;
        item.actionDrawable = hidden ? checkOffIcon : checkOnIcon;
        item.setChecked(!hidden);
        return item;
    }
}
