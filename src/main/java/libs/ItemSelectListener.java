package libs;

import android.view.View;

import com.fenbemex.activities.PreferenceActivity;

import java.util.ArrayList;

/**
 * A tapped row of a settings list, chosen by kind: 0 makes the row's locale the app's language
 * and redraws the settings page, 1 opens the page of the row's add-on.
 */
public final class ItemSelectListener extends BufferHelper {
    public final PreferenceActivity activity;
    public final ArrayList items;
    public final byte kind;

    public ItemSelectListener(PreferenceActivity activity, ArrayList items, byte kind) {
        this.activity = activity;
        this.items = items;
        this.kind = kind;
    }

    @Override
    public final void onSelect(View view, int position) {
        MenuItem2 item = (MenuItem2) items.get(position);
        if (kind == 0) {
            // Slot 1 holds the locale's folder name, "en" for the built-in English.
            PreferenceActivity.setDefaultLocale((String) item.getData(1));
            activity.finishWithExtra();
            return;
        }
        // Slot 1 holds the add-on's package name.
        PreferenceActivity.openAddonPage(activity, (String) item.getData(1));
    }
}
