package libs;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.fenbemex.activities.PreferenceActivity;

import java.util.ArrayList;

/**
 * A row's action button, or the OK button, of a settings list, chosen by kind: 0 uninstalls the
 * row's add-on, 1 opens the add-on page, 3 shows the row's locale menu, 4 edits
 * the row's skin. The row index is the button's tag.
 */
public final class ListActionListener implements View.OnClickListener {
    public final PreferenceActivity activity;
    public final ArrayList items;
    public final ListAlertDialog dialog;
    public final byte kind;

    public ListActionListener(PreferenceActivity activity, ArrayList items, ListAlertDialog dialog, byte kind) {
        this.activity = activity;
        this.items = items;
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        if (kind == 1) {
            // An empty package opens the list of all add-ons.
            PreferenceActivity.openAddonPage(activity, "");
            return;
        }
        // A tag that does not parse gives -1 and does nothing.
        int position = AppContext.parseInt(-1, String.valueOf(view.getTag()));
        if (position < 0 || position >= items.size()) {
            return;
        }
        MenuItem2 item = (MenuItem2) items.get(position);
        switch (kind) {
            case 0: {
                Intent intent = new Intent(Intent.ACTION_DELETE, Uri.fromParts("package", (String) item.getData(1), null));
                try {
                    activity.startActivity(intent);
                    dialog.dismiss();
                } catch (Throwable e) {
                    AppLog.errorTagged("PrefAct", StringUtils2.errorMessage(e));
                    Toaster.show(StringResourceIds.failed);
                }
                return;
            }
            case 3:
                showLocaleMenu(position, item);
                return;
            default: {
                // Slot 0 holds the skin's name, slot 1 its colors.
                dialog.dismiss();
                activity.showSkinDialog((String) item.getData(0), SkinManager.parseColorList((CharSequence) item.getData(1)));
                return;
            }
        }
    }

    /**
     * The locale's menu: edit opens it in the localizer, open shows its folder, remove deletes
     * its files and row; PreferenceItemAction runs the picked row.
     */
    private void showLocaleMenu(int position, MenuItem2 item) {
        ArrayList menu = new ArrayList();
        menu.add(new MenuItem2(StringResourceIds.edit, null, ResHelper.getString(StringResourceIds.edit)));
        menu.add(new MenuItem2(StringResourceIds.open, null, ResHelper.getString(StringResourceIds.open)));
        menu.add(new MenuItem2(StringResourceIds.remove, null, ResHelper.getString(StringResourceIds.remove)));
        ListAlertDialog menuDialog = new ListAlertDialog(activity, String.valueOf(item.getTitle()), null);
        menuDialog.setItems(menu, new PreferenceItemAction(activity, (String) item.getData(1), dialog, position), false);
        // Shown over the open list, which stays open behind it.
        menuDialog.show(false);
    }
}
