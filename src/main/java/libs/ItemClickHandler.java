/*
 * Serves several list click behaviours from one listener, choosing by kind and casting first and
 * second to the objects that behaviour needs. Kind 0 toggles two layouts, kind 1 navigates a file
 * browser dialog, and kind 2 runs bookmarks drawer menu actions. Any other kind rewrites a new
 * file name's extension. Passing objects of the wrong types for the kind fails with
 * ClassCastException at click time.
 */
package libs;

import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.BrowseActivity;
import com.fenbemex.activities.PreferenceActivity;
import com.fenbemex.widgets.MiEditText;

import java.util.ArrayList;

public final class ItemClickHandler implements AdapterView.OnItemClickListener
{
    public final byte kind;
    public final java.lang.Object first;
    public final java.lang.Object second;
    
    public ItemClickHandler(final java.lang.Object first, final java.lang.Object second, final byte kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }
    
    @Override
    public final void onItemClick(final AdapterView adapterView, final android.view.View view, final int position, final long id) {
        final byte kind = this.kind;
        final java.lang.Object second = this.second;
        final java.lang.Object first = this.first;
        switch (kind) {
            case 0: {
                final LinearLayout linearLayout = (LinearLayout)first;
                final LinearLayout linearLayout2 = (LinearLayout)second;
                // Position 0 shows both layouts (VISIBLE, 0) and any other position hides both
                // (GONE, 8). Only the first layout's state is checked, so the second just follows
                // it, and nothing is set when the first already matches.
                if (position != 0 && linearLayout.getVisibility() != 8) {
                    linearLayout.setVisibility(8);
                    linearLayout2.setVisibility(8);
                }
                else if (position == 0 && linearLayout.getVisibility() != 0) {
                    linearLayout.setVisibility(0);
                    linearLayout2.setVisibility(0);
                }
                return;
            }
            case 1: {
                final FileBrowserDialog browseDialog = (FileBrowserDialog)first;
                final ArrayList list = (ArrayList)second;
                try {
                    // The clicked item's first argument must be a path string; a bad cast or
                    // position is caught below and only logged.
                    final java.lang.String s = (java.lang.String)((MenuItem2)list.get(position)).getArg(0);
                    browseDialog.prepareNavigation();
                    browseDialog.navigateTo(s);
                }
                catch (final Throwable t) {
                    final java.lang.String trace = StringUtils2.throwableToString(t);
                    AppLog.errorFormat("BrowseDialog", "C", trace);
                }
                return;
            }
            case 2: {
                final BookmarksDrawer bookmarksDrawer = (BookmarksDrawer)first;
                final ArrayList list2 = (ArrayList)second;
                final BrowseActivity activity = bookmarksDrawer.activity;
                final int itemId = ((MenuItem2)list2.get(position)).id;
                if (itemId == ResourceIds2.menu_add_storage) {
                    // The drawer is closed only when it exists and the preferences do not lock it.
                    // The add-storage task then runs 150 ms later on the current grid's handler.
                    if (bookmarksDrawer.drawer != null && !AppImpl.preferences.isDrawerLocked()) {
                        bookmarksDrawer.drawer.closeDrawer(true, false);
                    }
                    activity.getCurrentGrid().handler.postDelayed(new DrawerActionTask(bookmarksDrawer, (byte)3), 150L);
                }
                else if (itemId == ResourceIds2.menu_create_section) {
                    // A new section entry uses kind 14, the same kind that removeAll clears below.
                    // Its path ends with the current time in milliseconds, so sections made at
                    // different moments get distinct paths.
                    final ProfileEntry profileEntry = new ProfileEntry();
                    profileEntry.kind = 14;
                    profileEntry.path = UriParser.parse("/*" + java.lang.System.currentTimeMillis());
                    profileEntry.name = ResHelper.getString(StringResourceIds.meta_title);
                    profileEntry.type = "*fldr*";
                    profileEntry.pinned = "0";
                    final ProfileEntry added = AppImpl.appState.addEntry(profileEntry);
                    added.index = added.index;
                }
                else if (itemId == ResourceIds2.menu_reset_defaults) {
                    AppImpl.appState.resetDefaults(bookmarksDrawer.activity, false, null, true, false);
                }
                else if (itemId == ResourceIds2.menu_remove_all) {
                    AppImpl.appState.removeAll(14);
                }
                else if (itemId == ResourceIds2.menu_options) {
                    final ArrayList list3 = new ArrayList();
                    final ListAlertDialog dialog = new ListAlertDialog(activity, ResHelper.getString(StringResourceIds.options), null);
                    activity.trackDialog(dialog);
                    // Unboxing each Boolean means a null element in the returned array throws
                    // here.
                    final Boolean[] bundle = AppImpl.preferences.getDrawerOptions();
                    final boolean detailed = bundle[0];
                    final boolean sortByIcon = bundle[1];
                    final boolean fixedDrawer = bundle[2];
                    final boolean history = bundle[3];
                    final boolean reverseList = bundle[4];
                    final boolean editable = bundle[5];
                    final boolean autoFold = bundle[6];
                    // Rows follow a different order from bundle (editable comes third here but
                    // sixth in the array), which matters wherever a row position is mapped back to
                    // bundle.
                    list3.add(dialog.createCheckItem(StringResourceIds.view_detailed, detailed));
                    list3.add(dialog.createCheckItem(StringResourceIds.sort_by_icon, sortByIcon));
                    list3.add(dialog.createCheckItem(StringResourceIds.editable, editable));
                    list3.add(dialog.createCheckItem(StringResourceIds.fixed_drawer, fixedDrawer));
                    list3.add(dialog.createCheckItem(StringResourceIds.history, history));
                    list3.add(dialog.createCheckItem(StringResourceIds.reverse_list, reverseList));
                    list3.add(dialog.createCheckItem(StringResourceIds.auto_fold_sections_on_startup, autoFold));
                    dialog.setItems(list3, new DialogCallback(bookmarksDrawer, list3, bundle, dialog, (byte)2), false);
                    // Keeping the dialog open after a selection lets several options be toggled in
                    // one visit.
                    dialog.dismissOnSelect = false;
                    dialog.setShowButtons(false);
                    dialog.show();
                }
                else if (itemId == ResourceIds2.menu_export) {
                    PreferenceActivity.openSection(activity, 1, null, null);
                }
                // Every kind 2 click, including ids that match no branch, ends by dismissing
                // through the activity's lifecycle helper.
                activity.lifecycleHelper.dismiss();
                return;
            }
            default: {
                final ArrayList list4 = (ArrayList)first;
                final MiEditText miEditText = (MiEditText)second;
                final MenuItem2 menuItem2 = (MenuItem2)list4.get(position);
                final CharSequence text = miEditText.getText();
                java.lang.String s;
                // An empty field falls back to the localised new file name; otherwise the base is
                // the current text with its extension removed.
                if (StringUtils2.isEmpty(text)) {
                    s = ResHelper.getString(StringResourceIds.new_file_name);
                }
                else {
                    s = StringUtils2.removeExtension(text.toString());
                }
                // For a base s of length 6 and an item argument md, the text becomes s plus .md,
                // and characters 0 to 6, the base alone, are selected for editing.
                miEditText.setText((CharSequence)(s + "." + menuItem2.getArg(0)));
                miEditText.setSelection(0, s.length());
                // The chosen position is saved as a decimal string under NEW_FILE.
                AppImpl.preferences.putString("NEW_FILE", java.lang.String.valueOf(position));
            }
        }
    }
}
