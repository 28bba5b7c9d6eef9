/*
 * Saves a media filter choice when its dialog is confirmed. The values of the checked items are
 * joined into a comma-wrapped list. The list is stored in preferences under a key built from
 * "filter_cat_" and the category id. The matching cached extension list in MediaHelper is then set
 * to null.
 */
package libs;

import android.view.View;

import com.fenbemex.AppImpl;

import java.util.ArrayList;
import java.util.Iterator;

public final class FilterCategoryClickListener implements View.OnClickListener
{
    public final long categoryId;
    public final ArrayList items;
    public final ListAlertDialog dialog;
    public final ActionHandler callback;

    public FilterCategoryClickListener(long id, ArrayList list, ListAlertDialog listAlertDialog, ActionHandler actionHandler)
    {
        categoryId = id;
        items = list;
        dialog = listAlertDialog;
        callback = actionHandler;
    }

    @Override
    public final void onClick(View v)
    {
        String prefKey = StringHelper.appendLong(categoryId, "filter_cat_");
        StringBuilder strBuilder = new StringBuilder(",");
        // Value 1 of each item is its checked flag and value 0 is the text to save. For example,
        // jpg checked, png unchecked and gif checked give ",jpg,gif,".
        Iterator<MenuItem2> it = items.iterator();
        while (it.hasNext())
        {
            MenuItem2 menuItem = it.next();
            if ((Boolean) menuItem.getValue(1))
            {
                strBuilder.append(menuItem.getValue(0));
                strBuilder.append(",");
            }
        }
        // Length 1 means only the leading comma is present, so nothing was checked and the stored
        // preference is left unchanged.
        if (strBuilder.length() > 1)
        {
            AppImpl.preferences.putString(prefKey, strBuilder.toString());
            if (categoryId == 16384L)
                MediaHelper.cachedImageExts = null;
            else if (categoryId == 32768L)
                MediaHelper.cachedAudioExts = null;
            else if (categoryId == 65536L)
                MediaHelper.cachedVideoExts = null;
            else if (categoryId == 131072L)
                MediaHelper.cachedDocExts = null;
            else if (categoryId == 262144L)
                MediaHelper.cachedArchiveExts = null;
            else if (categoryId == 524288L)
                MediaHelper.cachedApkExts = null;
        }
        // The dialog closes and the callback runs with no arguments whether or not anything was
        // saved.
        dialog.dismiss();
        callback.handle(new Object[0]);
    }
}
