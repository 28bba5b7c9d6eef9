/*
 * Routes clicks from many dialogs and menus through one listener. Each constructor stores a task
 * code and four untyped argument objects, and onClick casts those objects back according to the
 * code. Most branches read input fields out of the clicked dialog view with OptionDialog.findView
 * and validate them. When validation fails they return early and the dialog stays open. The
 * actions are tagging files, confirming list removals, unlocking with a key, removing or renaming
 * bookmarks, merging files, saving skins and regex presets, showing rename menus, deleting
 * database items, opening or generating key stores, and exporting a certificate. The object in
 * each slot must match the casts of the branch it selects, or onClick throws ClassCastException.
 */
package libs;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.BrowseActivity;
import com.fenbemex.activities.PreferenceActivity;
import com.fenbemex.activities.SQLiteEditorActivity;
import com.fenbemex.widgets.MiCombo;
import com.fenbemex.widgets.MiEditText;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

/**
 * A single listener type covers every action. The branch that runs is fixed when the listener is
 * built, not when it is clicked.
 */
public final class ActionClickListener2 implements View.OnClickListener
{
    /**
     * Chooses the branch in onClick. Codes 0 through 14 each have their own case, and any other
     * value falls through to the certificate export default.
     */
    public final byte taskId;
    /**
     * The role of each slot depends on taskId. The constructors do not all fill slots in parameter
     * order, so check the casts of the target branch before adding a caller.
     */
    public final Object firstArg;
    public final Object secondArg;
    public final Object thirdArg;
    public final Object fourthArg;

    /**
     * Builds the key entry listener for task 2. Activity, grid, path and dialog go into the first
     * to fourth slots in their natural order.
     */
    public ActionClickListener2(BrowseActivity activity, FileGridView grid, String path,
            MessageDialog md)
    {
        taskId = 2;
        firstArg = activity;
        secondArg = grid;
        thirdArg = path;
        fourthArg = md;
    }

    /**
     * Generic constructor with a permuted order: arg1 goes to secondArg, arg2 to thirdArg, arg3 to
     * firstArg and arg4 to fourthArg. For task 12, for example, pass the activity, database path,
     * identifier list and list dialog as arg1 to arg4.
     */
    public ActionClickListener2(Object arg1, Object arg2, Object arg3, Object arg4, byte taskId)
    {
        this.taskId = taskId;
        secondArg = arg1;
        thirdArg = arg2;
        firstArg = arg3;
        fourthArg = arg4;
    }

    /**
     * Builds the placeholder menu listener for task 11. The panel holder lands in firstArg, the
     * node in thirdArg and the file set in fourthArg.
     */
    public ActionClickListener2(RenameHelper th, LinkedHashSet<FileInfo> files,
            FileInfo node, PanelHolder panelHolder)
    {
        taskId = 11;
        secondArg = th;
        fourthArg = files;
        thirdArg = node;
        firstArg = panelHolder;
    }

    /**
     * Builds the presets menu listener for task 10. The activity lands in firstArg and the panel
     * holder in fourthArg.
     */
    public ActionClickListener2(RenameHelper th, MiEditText nameField,
            PanelHolder panelHolder, BrowseActivity activity)
    {
        taskId = 10;
        secondArg = th;
        thirdArg = nameField;
        fourthArg = panelHolder;
        firstArg = activity;
    }

    @Override
    public final void onClick(View v)
    {
        // Only the merge branch uses this. It is declared before the switch so that branch's
        // finally block can close whatever stream was opened, including none.
        OutputStream out;
        
        switch (taskId)
            {
                case 0:
                    {
                        // Task 0 tags the given files with the text typed into the filename field.
                        SharedHolder th = (SharedHolder) secondArg;
                        ProgressCallback pc = (ProgressCallback) thirdArg;
                        BrowseActivity activity = (BrowseActivity) firstArg;
                        LinkedHashSet<FileInfo> files = (LinkedHashSet<FileInfo>) fourthArg;
                        // The callback runs with an empty argument array before validation. It
                        // still runs when the field is then rejected and the branch returns.
                        pc.invoke(new Object[0]);
                        
                        EditText edit = (EditText) OptionDialog.findView(v,
                                StringResourceIds.filename);
                        if (OptionDialog.failsValidation(activity, edit,
                                StringResourceIds.filename))
                            {
                                return;
                            }
                        // The field text becomes the tag. The user sees a running operation toast
                        // before tagging starts, and the tagging call receives OpcodeTask 0.
                        String tag = CommonUtils.appendEditText(edit,
                                new StringBuilder(), "");
                        Toaster.show(activity,
                                StringResourceIds.operation_running, 0, false);
                        th.startTagging(files, tag, new OpcodeTask((byte) 0));
                        break;
                    }
                case 1:
                    {
                        // Task 1 asks for confirmation before removing a list entry. The row
                        // position comes from the clicked view's tag, parsed from its string form.
                        ArrayList entries = (ArrayList) secondArg;
                        Activity activity = (Activity) thirdArg;
                        ArrayList otherList = (ArrayList) firstArg;
                        ListAlertDialog ld = (ListAlertDialog) fourthArg;
                        
                        int index = AppContext.parseIntOrDefault(-1,
                                v.getTag().toString());
                        ListEntry entry;
                        // The read is synchronized on the list itself, so it does not interleave
                        // with other code that locks the same list while changing it.
                        synchronized (entries)
                            {
                                entry = (ListEntry) entries.get(index);
                            }
                        // The title comes from the remove format string, filled with an empty
                        // argument.
                        String title = ResHelper.getFormatted(
                                StringResourceIds.remove, ResHelper.currentLocale,
                                new Object[] { "" });
                        String msg = ResHelper.getString(
                                StringResourceIds.are_you_sure);
                        OptionDialog md = new MessageDialog(activity,
                                title, msg, 0);
                        // The removal happens only in RemoveItemListener after the user confirms.
                        // This branch only builds and shows the yes/no dialog, which can also be
                        // dismissed without choosing.
                        md.okListener = new RemoveItemListener(entry, entries,
                                index, otherList, ld);
                        md.setOkLabelById(StringResourceIds.yes);
                        md.setCancelLabelById(StringResourceIds.no);
                        md.setDismissible(true);
                        md.show();
                        break;
                    }
                case 2:
                    {
                        // Task 2 reads a key from the dialog and schedules TaskRunnable6 mode 1 to
                        // act on the path with that key.
                        BrowseActivity activity = (BrowseActivity) firstArg;
                        FileGridView grid = (FileGridView) secondArg;
                        String path = (String) thirdArg;
                        MessageDialog md = (MessageDialog) fourthArg;
                        
                        EditText pass = (EditText) OptionDialog.findView(v,
                                StringResourceIds.enter_key);
                        if (OptionDialog.failsValidation(activity, pass,
                                StringResourceIds.enter_key))
                            {
                                return;
                            }
                        String password = pass.getText().toString();
                        // All pending callbacks and messages on the grid handler are cleared
                        // first. A repeated confirm within the delay therefore replaces the
                        // earlier scheduled task instead of running both.
                        grid.handler.removeCallbacksAndMessages(null);
                        grid.handler.postDelayed(new TaskRunnable6(activity,
                                path, password, grid, (byte) 1), 300L);
                        // The dialog closes immediately. The scheduled work runs about 300 ms
                        // later on the handler's thread.
                        md.dismiss();
                        break;
                    }
                case 3:
                    {
                        // Task 3 checks the key field and then runs BackgroundTask mode 7 on a new
                        // thread named T_CAK, keeping the work off the UI thread. The dialog is
                        // handed to that task rather than dismissed here, and a rejected field
                        // simply leaves it open.
                        Activity activity = (Activity) secondArg;
                        FileInfo node = (FileInfo) thirdArg;
                        Command cmd = (Command) firstArg;
                        MessageDialog md = (MessageDialog) fourthArg;
                        EditText editText = (EditText) OptionDialog.findView(v,
                                StringResourceIds.enter_key);
                        if (!OptionDialog.failsValidation(activity, editText,
                                StringResourceIds.enter_key))
                            {
                                new InterruptibleThread(new BackgroundTask(node,
                                        editText, activity, cmd, md, (byte) 7),
                                        "T_CAK").start();
                            }
                        break;
                    }
                case 4:
                    {
                        {
                            // Task 4 removes a storage profile from the bookmarks drawer and
                            // refreshes its menu item. A null profile only produces a failure
                            // toast.
                            BookmarksDrawer bd = (BookmarksDrawer) secondArg;
                            MenuItem2 profileItem = (MenuItem2) thirdArg;
                            ProfileEntry p0 = (ProfileEntry) firstArg;
                            FileGridView g = (FileGridView) fourthArg;
                            // Element 0 of the menu item's arguments is read as the storage's
                            // source string. It is used below to decide whether the grid must
                            // leave that location.
                            String source = (String) profileItem.getArg(
                                    0);
                            if (p0 == null)
                                {
                                    Toaster.show(
                                            bd.activity,
                                            StringResourceIds.failed, 0,
                                            false);
                                    break;
                                }
                            bd.removeStorage(p0);
                            bd.refreshItem(profileItem, false);
                            // For a pinned profile, every child of the menu item is removed as
                            // well. Each child must therefore be a ProfileEntry, or the cast
                            // throws.
                            if (p0.isPinned() && profileItem.children != null)
                                {
                                    for (Object object : profileItem.children)
                                        {
                                            bd.removeStorage(
                                                    (ProfileEntry) object);
                                        }
                                }
                            
                            // The grid is sent back to the work path only if it currently shows a
                            // location inside the removed source. This check applies when the
                            // source does not look like a URL, or when the profile has its usb
                            // flag set.
                            if ((!StringUtils2.isUrlLike(source)
                                    || p0.getBoolean("usb"))
                                    && StorageRegistry.containsPath(
                                            g.getIAdapter().currentPath, source))
                                {
                                    bd.openFolder(g,
                                            StorageRegistry.getWorkPath(), null,
                                            true, null);
                                }
                            break;
                        }
                    }
                case 5:
                    {
                        // Task 5 renames a bookmark. The new name is set on the profile, saved,
                        // copied to the menu item title and announced as event 14 before the
                        // dialog closes.
                        BookmarksDrawer bd = (BookmarksDrawer) secondArg;
                        ProfileEntry bookmark = (ProfileEntry) thirdArg;
                        MenuItem2 item = (MenuItem2) firstArg;
                        OptionDialog opt_md = (OptionDialog) fourthArg;
                        EditText editText = (EditText) OptionDialog.findView(v,
                                StringResourceIds.name_display);
                        BrowseActivity activity = bd.activity;
                        if (OptionDialog.failsValidation(activity, editText,
                                StringResourceIds.name_display))
                            {
                                return;
                            }
                        String name = CommonUtils.appendEditText(editText,
                                new StringBuilder(), "");
                        bookmark.name = name;
                        AppImpl.appState.updateProfile(bookmark, false);
                        
                        item.title = name;
                        AppImpl.appState.notifyEvent(14);
                        opt_md.dismiss();
                        // The drawer list is rebuilt only if the grid currently shows a path
                        // inside the renamed bookmark. Otherwise only the title changes.
                        FileGridView fileGrid = activity.getGrid();
                        if (StorageRegistry.containsPath(
                                fileGrid.getIAdapter().currentPath,
                                bookmark.path.toString()))
                            {
                                bd.refreshList(null);
                            }
                        break;
                    }
                case 6:
                    {
                        // Task 6 appends the selected files to an existing target file, optionally
                        // with separator text. It reports success or failure with a toast.
                        BookmarksDrawer at = (BookmarksDrawer) secondArg;
                        String path = (String) thirdArg;
                        FileInfo archiveNode = (FileInfo) firstArg;
                        LinkedHashSet<FileInfo> selected = (LinkedHashSet<FileInfo>) fourthArg;
                        BrowseActivity activity = at.activity;
                        // Selection mode is left before any copying starts. The loop still
                        // iterates the set object received at construction.
                        at.exitSelectionMode(false);
                        AppLog.debugTagged("HUB", "Merge " + path + " with "
                                + archiveNode.path);
                        EditText editText = (EditText) OptionDialog.findView(v,
                                StringResourceIds.separate_with);
                        // The separator is used exactly as typed, with no validation. An empty
                        // field joins the files with nothing between them.
                        String text = editText.getText().toString();
                        out = null;
                        // The running total starts from the target's current size and adds the
                        // separator and copied byte counts. Example: a 100 byte target, a one byte
                        // separator and files of 10 and 20 bytes give 100 + 1 + 10 + 1 + 20 = 132.
                        long total = archiveNode.size;
                        try
                        {
                            // One output stream is opened on the target and shared by every copy.
                            // The outer finally closes it even when a copy throws.
                            out = archiveNode.openOutput(true);
                            for (FileInfo file : selected)
                                {
                                    // The separator is written before each file, including the
                                    // first. Three selected files with a non-empty separator
                                    // therefore add three separators.
                                    if (!StringUtils2.isEmpty(text))
                                        {
                                            byte[] mb = StringUtils2.toBytesSafely(
                                                    text, CharsetHolder.utf8);
                                            out.write(mb);
                                            total += mb.length;
                                        }
                                    // Each source stream gets its own finally, so a failure
                                    // copying one file still closes that file's input before the
                                    // exception leaves the loop.
                                    InputStream in = file.openInput(0L);
                                    try
                                    {
                                        ProgressListenerAdapter pl = new ProgressListenerAdapter((byte) 0);
                                        // The copy starts at offset 0 with a length of file.size
                                        // and an 8 << 10 = 8192 byte buffer. The count it returns
                                        // is added to the running total.
                                        long copied = IoUtils.copyStream(in,
                                                out, 0L, file.size, 8 << 10, pl,
                                                false);
                                        total += copied;
                                    } finally
                                    {
                                        ByteUtils2.closeStream(in);
                                    }
                                }
                            // The target is read back through its file system so the logged size
                            // is the stored one. Logging it next to total lets the two be
                            // compared.
                            FileInfo merged = archiveNode.getFileSystem().getEntry(
                                    archiveNode.path);
                            AppLog.debugTagged("HUB",
                                    "Merge result: " + total + "=" + merged.size);
                            HubUtils.showResult(merged);
                            Toaster.show(activity,
                                    StringResourceIds.done, 0, false);
                        } catch (Exception e)
                        {
                            // Any exception stops the remaining copies. Its stack trace is logged
                            // under HUB and the user sees a failure toast instead of done.
                            AppLog.errorTitled("HUB", "MERGE",
                                    StringUtils2.stackTraceText(e));
                            Toaster.show(activity,
                                    StringResourceIds.failed, 0, false);
                        } finally
                        {
                            ByteUtils2.closeStream(out);
                        }
                        break;
                    }
                case 7:
                    {
                        // Task 7 applies the mode chosen in a combo box to the picked files. It
                        // can also remember that choice.
                        BookmarksDrawer drawer = (BookmarksDrawer) secondArg;
                        MiCombo mc = (MiCombo) thirdArg;
                        OptionDialog md = (OptionDialog) firstArg;
                        HashSet<FileInfo> files = (HashSet<FileInfo>) fourthArg;
                        
                        int index = mc.getSelectedIndex();
                        CheckBox checkBox = (CheckBox) OptionDialog.findView(v,
                                StringResourceIds.remember);
                        if (checkBox.isChecked())
                            {
                                // The index is stored only when remember is checked, as a decimal
                                // string: index 1 is saved as "1".
                                AppImpl.preferences.setPreference(
                                        "PICK_FILE_REMEMBER", "" + index);
                            }
                        md.dismiss();
                        // The boolean is true only for combo position 1. Position 0 and every
                        // other position pass false.
                        drawer.applySelection(files, index == 1);
                        break;
                    }
                case 8:
                    {
                        // Task 8 saves the current skin colors under a new name with an author. It
                        // then recreates the preference screen.
                        PreferenceActivity pa = (PreferenceActivity) secondArg;
                        LinkedHashMap<String, List<String>> entries = (LinkedHashMap<String, List<String>>) thirdArg;
                        
                        List<String> localColors = (List<String>) firstArg;
                        MessageDialog md = (MessageDialog) fourthArg;
                        EditText e = (EditText) OptionDialog.findView(v,
                                StringResourceIds.enter_name);
                        if (OptionDialog.failsValidation(pa, e,
                                StringResourceIds.enter_name))
                            {
                                return;
                            }
                        EditText author = (EditText) OptionDialog.findView(v,
                                StringResourceIds.author);
                        if (OptionDialog.failsValidation(pa, author,
                                StringResourceIds.author))
                            {
                                return;
                            }
                        String tag = e.getText().toString();
                        // A name already present in entries is rejected, focus returns to the name
                        // field and the dialog stays open. This branch therefore never overwrites
                        // an existing skin.
                        if (entries.containsKey(tag))
                            {
                                e.requestFocus();
                                e.requestFocusFromTouch();
                                Toaster.show(pa, StringResourceIds.new_name, 0,
                                        false);
                                return;
                            }
                        // Position 99 of the color list receives the author text. The list must
                        // already hold at least 100 elements, or set throws.
                        localColors.set(99, author.getText().toString());
                        // The name is recorded as the saved customized choice before the emptiness
                        // check, so this call runs even for an empty name.
                        AppImpl.preferences.setSavedCustomized(tag);
                        if (!StringUtils2.isEmpty(tag))
                            {
                                AppSettings prefs = AppImpl.preferences;
                                // The list is turned into text and stored under the name in the
                                // Skins preferences. Commit writes synchronously, before the
                                // activity is recreated.
                                String serialized = ListSerializer.toText(localColors);
                                SharedPreferences.Editor editor = AppSettings
                                        .getPrefs("Skins").edit();
                                editor.putString(tag, serialized);
                                editor.commit();
                                // The in-memory skin list is replaced by these colors before the
                                // activity is recreated.
                                prefs.skinList = localColors;
                            }
                        pa.recreateActivity();
                        md.dismiss();
                        break;
                    }
                case 9:
                    {
                        // Task 9 stores a named regex preset built from the pattern and
                        // replacement passed at construction.
                        Activity activity = (Activity) secondArg;
                        String regex = (String) thirdArg;
                        String replacement = (String) firstArg;
                        MessageDialog md = (MessageDialog) fourthArg;
                        
                        EditText edit = (EditText) OptionDialog.findView(v,
                                StringResourceIds.enter_name);
                        if (OptionDialog.failsValidation(activity, edit,
                                StringResourceIds.enter_name))
                            {
                                return;
                            }
                        AppSettings prefs = AppImpl.preferences;
                        String title = String.valueOf(edit.getText());
                        // Nothing is stored when the title or the regex is empty, yet the dialog
                        // is still dismissed.
                        if (!StringUtils2.isEmpty(title)
                                && !StringUtils2.isEmpty(regex))
                            {
                                (prefs.regexPatterns = prefs.getRegexPatterns())
                                        .add(new String[] { title, regex,
                                                replacement, "0", "0" });
                                // The list is reloaded before appending. Each entry is a
                                // five-element array of title, regex, replacement, flags and mode,
                                // and the last two start at "0". Task 10 reads this same layout
                                // back.
                                prefs.saveRegexPatterns();
                            }
                        md.dismiss();
                        break;
                    }
                case 10: // Show up Presets
                    {
                        // Task 10 shows a menu made of a save item followed by every stored regex
                        // preset.
                        RenameHelper th = (RenameHelper) secondArg;
                        MiEditText nameField = (MiEditText) thirdArg;
                        PanelHolder panelHolder = (PanelHolder) fourthArg;
                        BrowseActivity activity = (BrowseActivity) firstArg;
                        
                        ArrayList<MenuItem2> items = new ArrayList<>();
                        
                        // Menu ids start at 13400 and rise by one per item. With two stored
                        // presets, save gets 13400 and the presets get 13401 and 13402.
                        int id = 13400;
                        // Add save item
                        String customTitle = ResHelper.getString(
                                StringResourceIds.save);
                        String currentName = IntFormatter.formatText(nameField,
                                new StringBuilder(), "");
                        // The save item carries two strings: the text of the passed name field and
                        // the text of the helper's own name field.
                        MenuItem2 customItem = new MenuItem2(
                                id, null, customTitle,
                                null, new Object[] { currentName,
                                        IntFormatter.formatText(th.nameEdit,
                                                new StringBuilder(), "") });
                        customItem.collapsible = true;
                        customItem.expanded = false;
                        items.add(customItem);
                        id++;
                        // Add Presets
                        for (String[] p : (List<String[]>) AppImpl.preferences.getRegexPatterns())
                            {
                                String title = p[0];
                                String regex = p[1];
                                String rep = p[2];
                                // Flags and mode fall back to 0 when the stored text does not
                                // parse, so a malformed entry behaves like a default one.
                                int flags = AppContext.parseIntOrDefault(0,
                                        p[3]);
                                int mode = AppContext.parseIntOrDefault(0,
                                        p[4]);
                                // The subtitle joins regex and replacement with " > ". A preset
                                // with regex a+ and replacement b shows "a+ > b".
                                String subtitle = StringHelper.concatThree(
                                        regex, " > ", rep);
                                items.add(new MenuItem2(id, null,
                                        title,
                                        subtitle,
                                        new Object[] { regex, rep, flags, mode }));
                                id++;
                            }
                        // Item clicks go to UiCallback mode 4 with the helper, activity and name
                        // field. Long clicks go to ClickActionListener2 task 6. The menu is shown
                        // with the delete icon and label.
                        UiCallback clickListner = new UiCallback(th, activity, nameField, (byte) 4);
                        ClickActionListener2 longClickListner = new ClickActionListener2((byte) 6);
                        
                        panelHolder.drawer.showMenu(
                                panelHolder.drawer.activity.getGrid(),
                                items, v, clickListner,
                                longClickListner, true,
                                DrawableIds.icon_delete,
                                StringResourceIds.delete);
                        break;
                    }
                case 11: // Show up placeholders
                    {
                        // Task 11 shows the rename placeholder tokens that can be inserted into
                        // the helper's name field.
                        RenameHelper th = (RenameHelper) secondArg;
                        LinkedHashSet<FileInfo> files = (LinkedHashSet<FileInfo>) fourthArg;
                        FileInfo node = (FileInfo) thirdArg;
                        PanelHolder panelHolder = (PanelHolder) firstArg;
                        
                        // The checked radio button id, the file set and the name field are stored
                        // in the preview item's arguments.
                        int auto_match = th.radioGroup.getCheckedRadioButtonId();
                        MiEditText nameField = th.nameEdit;
                        // The node's attributes and extension decide which extra placeholders are
                        // offered below.
                        long permission = node.attributes;
                        String ext = node.extension;
                        
                        ArrayList<MenuItem2> items = new ArrayList<>();
                        
                        // Add Preview item
                        items.add(new MenuItem2(
                                ResourceIds2.rename_preview, null, ResHelper
                                        .getString(StringResourceIds.preview),
                                null,
                                new Object[] { auto_match, files, nameField }));
                        
                        // Each placeholder item carries the name field and its own token, such as
                        // %A. It shows that token as its subtitle.
                        items.add(new MenuItem2(
                                ResourceIds2.rename_auto_number,
                                null,
                                ResHelper.getString(
                                        StringResourceIds.auto_increment_number),
                                "%A", new Object[] { nameField, "%A" }));
                        
                        items.add(new MenuItem2(
                                ResourceIds2.rename_fullname, null,
                                ResHelper.getString(
                                        StringResourceIds.full_name),
                                "%F", new Object[] { nameField, "%F" }));
                        
                        items.add(new MenuItem2(
                                ResourceIds2.rename_name, null,
                                ResHelper.getString(
                                        StringResourceIds.name), "%N",
                                new Object[] { nameField, "%N" }));
                        
                        items.add(new MenuItem2(
                                ResourceIds2.rename_ext, null, ResHelper
                                        .getString(StringResourceIds.extension),
                                "%E", new Object[] { nameField, "%E" }));
                        
                        items.add(new MenuItem2(
                                ResourceIds2.rename_date, null, ResHelper
                                        .getString(StringResourceIds.date),
                                "%D", new Object[] { nameField, "%D" }));
                        
                        items.add(new MenuItem2(
                                ResourceIds2.rename_time, null, ResHelper
                                        .getString(StringResourceIds.time),
                                "%T", new Object[] { nameField, "%T" }));
                        
                        items.add(new MenuItem2(ResourceIds2.rename_size,
                                null,
                                ResHelper.getString(
                                        StringResourceIds.size), "%S",
                                new Object[] { nameField, "%S" }));
                        
                        // An apk extension in any letter case adds six APK tokens. Otherwise,
                        // attributes exactly equal to 32768 or 65536 add three TAG tokens. Any
                        // other file gets only the common tokens.
                        if ("apk".equalsIgnoreCase(ext))
                            {
                                items.add(new MenuItem2(
                                        ResourceIds2.rename_apk_label,
                                        null, "APK "
                                                + ResHelper.getString(
                                                        StringResourceIds.label),
                                        "%L",
                                        new Object[] { nameField, "%L" }));
                                
                                items.add(new MenuItem2(
                                        ResourceIds2.rename_apk_package_name,
                                        null, "APK "
                                                + ResHelper.getString(
                                                        StringResourceIds.package_name),
                                        "%P",
                                        new Object[] { nameField, "%P" }));
                                
                                items.add(new MenuItem2(
                                        ResourceIds2.rename_apk_version_name,
                                        null, "APK "
                                                + ResHelper.getString(
                                                        StringResourceIds.version),
                                        "%V",
                                        new Object[] { nameField, "%V" }));
                                
                                items.add(new MenuItem2(
                                        ResourceIds2.rename_apk_version_code,
                                        null, "APK "
                                                + ResHelper.getString(
                                                        StringResourceIds.version_code),
                                        "%C",
                                        new Object[] { nameField, "%C" }));
                                
                                items.add(new MenuItem2(
                                        ResourceIds2.rename_apk_api,
                                        null, "APK API", "%API",
                                        new Object[] { nameField, "%API" }));
                                
                                items.add(new MenuItem2(
                                        ResourceIds2.rename_apk_abi,
                                        null, "APK ABI", "%ABI",
                                        new Object[] { nameField, "%ABI" }));
                            }
                        else if (permission == 32768L
                                || permission == 65536L)
                            {
                                items.add(new MenuItem2(
                                        ResourceIds2.rename_tag_title,
                                        null, "TAG "
                                                + ResHelper.getString(
                                                        StringResourceIds.meta_title),
                                        "%TT",
                                        new Object[] { nameField, "%TT" }));
                                
                                items.add(new MenuItem2(
                                        ResourceIds2.rename_tag_track,
                                        null, "TAG "
                                                + ResHelper.getString(
                                                        StringResourceIds.meta_track),
                                        "%TN",
                                        new Object[] { nameField, "%TN" }));
                                
                                items.add(new MenuItem2(
                                        ResourceIds2.rename_tag_disc,
                                        null, "TAG "
                                                + ResHelper.getString(
                                                        StringResourceIds.meta_disc),
                                        "%DN",
                                        new Object[] { nameField, "%DN" }));
                            }
                        
                        // Unlike the presets menu, this call passes no click or long-click
                        // listener and zero icon and label ids.
                        panelHolder.drawer.showMenu(
                                panelHolder.drawer.activity.getGrid(),
                                items, v, null, null, false, 0, 0);
                        break;
                    }
                case 12:
                    {
                        // Task 12 confirms deleting a database item before SqlExecuteClickListener
                        // executes it.
                        SQLiteEditorActivity activity = (SQLiteEditorActivity) secondArg;
                        String dbPath = (String) thirdArg;
                        ArrayList<NamedIdentifier> list = (ArrayList<NamedIdentifier>) firstArg;
                        ListAlertDialog ld = (ListAlertDialog) fourthArg;
                        
                        // The view tag must be an Integer here. It is unboxed directly and used as
                        // the list position.
                        int index = (Integer) v.getTag();
                        NamedIdentifier item = list.get(index);
                        
                        String title = ResHelper.getString(
                                StringResourceIds.delete) + " " + item;
                        String msg = ResHelper.getString(
                                StringResourceIds.are_you_sure);
                        MessageDialog md = new MessageDialog(activity,
                                title, msg, 0);
                        md.okListener = new SqlExecuteClickListener(activity,
                                dbPath, item, md, ld);
                        // Cancel goes to ClickActionListener2 task 8. Because dismissOnOk is
                        // false, OK leaves the dialog open, and SqlExecuteClickListener, which
                        // receives the dialog, decides when it closes.
                        md.cancelListener = new ClickActionListener2((byte) 8);
                        md.dismissOnOk = false;
                        
                        md.setOkLabelById(StringResourceIds.yes);
                        md.setCancelLabelById(StringResourceIds.no);
                        md.showDialog(false);
                        break;
                    }
                case 13:
                    {
                        // Task 13 opens a key store with the entered password, or answers the
                        // prompt with "ignore" when the field is empty.
                        KeyPrompt th = (KeyPrompt) secondArg;
                        MessageDialog md = (MessageDialog) thirdArg;
                        Activity activity = (Activity) firstArg;
                        FileInfo node = (FileInfo) fourthArg;
                        
                        MiEditText e = (MiEditText) OptionDialog.findView(v,
                                StringResourceIds.enter_pass);
                        try
                        {
                            if (StringUtils2.isEmpty(e.getText()))
                                {
                                    th.respond("ignore", null);
                                    md.dismiss();
                                }
                            else
                                {
                                    // The key store is loaded with the typed password.
                                    // DispatchTask6 mode 13 receives the dialog instead of this
                                    // branch dismissing it.
                                    KeyStoreUtils.loadAndShowKeyStore(activity, node,
                                            e.getText().toString(), null, th,
                                            new DispatchTask6(md, (byte) 13));
                                }
                        } catch (Throwable t)
                        {
                            // Any throwable from loading counts as a wrong key. It is logged under
                            // Singer, a toast is shown and focus returns to the password field
                            // with the dialog left open.
                            AppLog.errorTagged("Singer",
                                    StringUtils2.throwableText(t));
                            Toaster.show(activity, StringResourceIds.wrong_key, 0, false);
                            e.requestFocus();
                            e.requestFocusFromTouch();
                        }
                        break;
                    }
                case 14:
                    {
                        // Task 14 creates a new key store file from a name, a type and a key that
                        // must be entered twice.
                        HubTask hub = (HubTask) firstArg;
                        Activity activity = (Activity) secondArg;
                        String pathToGenerate = (String) thirdArg;
                        MessageDialog md = (MessageDialog) fourthArg;
                        
                        MiCombo mc = (MiCombo) OptionDialog.findView(v,
                                StringResourceIds.key_type);
                        String type = (String) mc.getSelectedItem();
                        MiEditText edit = (MiEditText) OptionDialog.findView(v,
                                StringResourceIds.enter_name);
                        if (OptionDialog.failsValidation(activity, edit,
                                StringResourceIds.enter_name))
                            {
                                return;
                            }
                        EditText key = (MiEditText) OptionDialog.findView(v,
                                StringResourceIds.enter_key);
                        if (OptionDialog.failsValidation(activity, key,
                                StringResourceIds.enter_key))
                            {
                                return;
                            }
                        MiEditText reenter = (MiEditText) OptionDialog.findView(v,
                                StringResourceIds.reenter);
                        if (OptionDialog.failsValidation(activity, reenter,
                                StringResourceIds.reenter))
                            {
                                return;
                            }
                        // Checks run in order: name, key, re-entered key, then equality. The first
                        // failure returns and leaves the dialog open for correction.
                        if (!key.getText().toString().equals(
                                reenter.getText().toString()))
                            {
                                reenter.requestFocus();
                                reenter.requestFocusFromTouch();
                                Toaster.show(activity,
                                        StringResourceIds.key_not_matched, 0,
                                        false);
                                return;
                            }
                        try
                        {
                            // The file name is the entered name plus an extension taken from the
                            // type. PKCS12 becomes p12 and any other type is lower-cased, so name
                            // demo with type JKS gives demo.jks under pathToGenerate.
                            pathToGenerate = StringUtils2.joinPath(
                                    pathToGenerate, edit.getText() + "."
                                            + (type.equals("PKCS12")
                                                    ? "p12"
                                                    : type.toLowerCase(Locale.ROOT)));
                            char[] password = key.getText().toString().toCharArray();
                            // An existing entry at the target path blocks creation. The user is
                            // told and focus moves to the name field, so no file is overwritten.
                            if (ArchiveWalker.findEntry(
                                    pathToGenerate) != null)
                                {
                                    Toaster.show(
                                            activity,
                                            StringResourceIds.file_exists, 0,
                                            false);
                                    edit.requestFocus();
                                    edit.requestFocusFromTouch();
                                }
                            else
                                {
                                    // After saving, the new entry is looked up and the path is
                                    // opened through the hub. The dialog then closes and the
                                    // certificate details are shown with the same password and
                                    // type.
                                    KeyStoreUtils.saveKeyStore(new KeyTypeHolder((byte) 5),
                                            pathToGenerate,
                                            password, type);
                                    FileInfo child = ArchiveWalker.getEntry(
                                            pathToGenerate);
                                    hub.openLink(pathToGenerate, md);
                                    md.dismiss();
                                    KeyStoreUtils.showCertificateDetails(activity,
                                            child,
                                            password, null, type,
                                            new LinkedHashMap<String, Object>());
                                }
                        } catch (Throwable t)
                        {
                            AppLog.errorTagged("Singer",
                                    StringUtils2.throwableText(t));
                            // Any throwable from building the path, saving or showing details is
                            // logged and reported with a failure toast. The dialog is left as it
                            // was.
                            Toaster.show(activity, StringResourceIds.failed, 0, false);
                        }
                        break;
                    }
                default:
                    {
                        // The default branch handles every taskId other than 0 through 14. It
                        // writes a certificate's encoded bytes to the storage directory and opens
                        // a hash dialog for the new file.
                        String name = (String) secondArg;
                        String[] parts = (String[]) thirdArg;
                        Certificate certificate = (Certificate) firstArg;
                        Activity activity = (Activity) fourthArg;
                        
                        try
                        {
                            String dirPath = ShareUtils.getStorageDir();
                            // The file name is name, a space, then the third element of parts, so
                            // parts must hold at least three elements.
                            File file = new File(dirPath,
                                    name + " " + parts[2]);
                            
                            // The certificate's encoded form is copied into the file with a 2048
                            // byte buffer. A hash dialog then opens with that single file as its
                            // list.
                            byte[] resultBytes = certificate.getEncoded();
                            IoUtils.copy(new ByteSource2(resultBytes),
                                    SdStorage.openOutputStream(file, false), 2048);
                            FileInfo fileInfo = SdStorage.getFileInfo(file);
                            ArrayList<FileInfo> files = new ArrayList<>();
                            files.add(fileInfo);
                            new HashDialog(activity, fileInfo, files,
                                    0).show();
                        } catch (Throwable e)
                        {
                            // Failures are only logged under Singer. No toast tells the user that
                            // the export did not happen.
                            AppLog.errorTagged("Singer",
                                    StringUtils2.throwableText(e));
                        }
                        break;
                    }
            }
    }
}
