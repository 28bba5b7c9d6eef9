/*
 * One click listener whose action is chosen by a kind byte set at construction. Each constructor
 * stores up to five untyped references plus the kind. onClick casts those references back to the
 * types its branch expects and then runs that branch. The branches confirm dialogs, validate text
 * fields, save preferences, parse dates, delete a database row, start work on an
 * InterruptibleThread or open a tag search. All fields are final, so one instance repeats the same
 * action on every click. If the references passed in do not match what the kind expects, the error
 * appears as a ClassCastException at click time, not at construction.
 */
package libs;

import android.app.Activity;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.BrowseActivity;
import com.fenbemex.activities.ConfigServerActivity;
import com.fenbemex.activities.SQLiteEditorActivity;
import com.fenbemex.widgets.MiCombo;
import com.fenbemex.widgets.MiEditText;
import com.fenbemex.widgets.MiImageView;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

public final class ClickHandler implements android.view.View.OnClickListener {
    /**
     * The five reference fields are untyped slots whose meaning depends on kind. For example,
     * dialog holds a MessageDialog in most branches, an ArrayList in kind 1 and a Repaintable in
     * kind 2.
     */
    public final Object dialog;
    public final Object data;
    public final Object extra;
    public final Object widget;
    public final Object obj;
    /**
     * Selects the onClick branch. Values 0 to 10 have their own cases, and any other value runs
     * the default tag-search branch.
     */
    public final byte kind;

    /**
     * Stores o1 in obj, the callback in data, the dialog in dialog, v in widget and o7 in extra;
     * the caller picks the kind.
     */
    public ClickHandler(Object o1, KeyEvent.Callback callback, MessageDialog dialog, View v, Object o7, byte b) {
        this.kind = b;
        this.obj = o1;
        this.data = callback;
        this.dialog = dialog;
        this.widget = v;
        this.extra = o7;
    }

    /**
     * Generic form: arguments two to five go to dialog, data, widget and extra in that order,
     * which differs from the argument order of the other constructors.
     */
    public ClickHandler(Object o1, Object o2, Object o3, Object o4, Object o5, byte b) {
        this.kind = b;
        this.obj = o1;
        this.dialog = o2;
        this.data = o3;
        this.widget = o4;
        this.extra = o5;
    }

    /**
     * Puts the edit text in data and the two views in widget and extra, which is the layout kind 4
     * reads back.
     */
    public ClickHandler(Object o1, MiEditText editText, View v, View v2, MessageDialog dialog, byte b) {
        this.kind = b;
        this.obj = o1;
        this.data = editText;
        this.widget = v;
        this.extra = v2;
        this.dialog = dialog;
    }


    /**
     * Fixed to kind 5, the date-entry branch, which reads the date format from extra and the
     * checkbox from widget.
     */
    public ClickHandler(MiEditText editText, Action3 action, SimpleDateFormat simpleDateFormat, CheckBox checkBox, MessageDialog dialog) {
        this.kind = 5;
        this.obj = editText;
        this.data = action;
        this.dialog = dialog;
        this.widget = checkBox;
        this.extra = simpleDateFormat;
    }


    /**
     * Fixed to kind 10, the row-delete branch. list holds the column identifiers, and objArr holds
     * the row values at the same indexes.
     */
    public ClickHandler(SQLiteEditorActivity sQLiteEditorActivity, String str, List list, Object[] objArr, MessageDialog dialog) {
        this.kind = 10;
        this.obj = sQLiteEditorActivity;
        this.data = list;
        this.extra = str;
        this.widget = objArr;
        this.dialog = dialog;
    }


    /**
     * Fixed to kind 3, the password branch.
     */
    public ClickHandler(BrowseActivity browseActivity, CheckBox checkBox, MessageDialog dialog, ArchiveOptions archiveOptions, FileGridView fileGridView) {
        this.kind = (byte) 3;
        this.obj = browseActivity;
        this.widget = checkBox;
        this.dialog = dialog;
        this.data = archiveOptions;
        this.extra = fileGridView;
    }


    @Override
    public final void onClick(View v) {
        switch (this.kind) {

            case 0: {
                final AtomicReference atomicReference = (AtomicReference) this.obj;
                MessageDialog dialog = (MessageDialog) this.dialog;
                FormatContext formatContext = (FormatContext) this.data;
                CheckBox checkBox = (CheckBox) this.widget;
                String str = (String) this.extra;
                // Sets the shared reference to TRUE before dismissing, so any holder of the same
                // reference already sees TRUE when the dialog closes. The callback then receives
                // that same value.
                atomicReference.set(Boolean.TRUE);
                dialog.dismiss();
                formatContext.onResult((Boolean) atomicReference.get());
                // The checkbox is optional. When present, its state is saved under the key held in
                // extra as the string "true" or "false".
                if (checkBox != null) {
                    AppImpl.preferences.setValue(str, checkBox.isChecked() + "");
                    return;
                }
                return;
            }

            case 1: {
                Activity ownerActivityS = (Activity) this.obj;
                ArrayList selectedEntries = (ArrayList) this.dialog;
                String[] strArr = (String[]) this.data;
                ArrayList arrayListCheckedList = (ArrayList) this.widget;
                ListAlertDialog listAlertDialog = (ListAlertDialog) this.extra;
                // Opens an edit dialog over the same selected entries. ActionTask2 is given the
                // entries, the labels, the checked list and the list dialog.
                TaskScheduler.showEditDialog(ownerActivityS, null, selectedEntries, new ActionTask2(selectedEntries, strArr, arrayListCheckedList, listAlertDialog), strArr);
                return;
            }

            case 2: {
                final BrowseActivity ownerActivityBr = (BrowseActivity) this.obj;
                final Repaintable repaintable = (Repaintable) this.dialog;
                final EditText newName = (MiEditText) this.data;
                final ArchiveOptions options = (ArchiveOptions) this.widget;
                final ProfileEntry entry = (ProfileEntry) this.extra;
                String newNameValue;
                // In alternate mode the name comes from ShareUtils.currentText() instead of the
                // edit field, and the display mode is set back to 0.
                if (repaintable.alternateMode == true) {
                    newNameValue = ShareUtils.currentText();
                    repaintable.setDisplayMode(0);
                } else {
                    newNameValue = String.valueOf(newName.getText());
                }
                // An empty name is passed on as null.
                ownerActivityBr.applyProfile(options, entry, StringUtils2.isEmpty(newNameValue) ? null : newNameValue);
                return;
            }

            case 3: {
                BrowseActivity browseActivity = (BrowseActivity) this.obj;
                CheckBox checkBox2 = (CheckBox) this.widget;
                MessageDialog msgDialog2 = (MessageDialog) this.dialog;
                ArchiveOptions archiveOptions2 = (ArchiveOptions) this.data;
                FileGridView fileGridView2 = (FileGridView) this.extra;
                // The password field is looked up from the clicked view rather than stored in the
                // handler.
                EditText editText2 = (EditText) OptionDialog.findView(v, StringResourceIds.enter_key);
                // Continues only when checkEmpty returns false; otherwise the dialog stays open.
                if (!OptionDialog.checkEmpty(browseActivity, editText2, StringResourceIds.enter_key)) {
                    String enteredPassword = CommonUtils.textOf(editText2, new StringBuilder(), "");
                    boolean selostartolatanwatazwa = checkBox2.isChecked();
                    // The dialog is dismissed before PasswordTask runs through
                    // DialogHolder.runTask with the typed password and the checkbox state.
                    msgDialog2.dismiss();
                    DialogHolder.runTask(browseActivity, true, true, new PasswordTask(browseActivity, archiveOptions2, enteredPassword, selostartolatanwatazwa, fileGridView2));
                    return;
                }
                return;
            }

            case 4: {
                ConfigServerActivity configServerActivity = (ConfigServerActivity) this.obj;
                EditText editText1 = (MiEditText) this.data;
                MiEditText editText2 = (MiEditText) this.widget;
                MiEditText editText3 = (MiEditText) this.extra;
                MessageDialog messageDialog = (MessageDialog) this.dialog;
                // Fields are checked in the order path, key password, password. The && chain stops
                // at the first field that fails, so checkEmpty is never called on the fields after
                // it.
                if (!OptionDialog.checkEmpty(configServerActivity, editText1, StringResourceIds.enter_path) && !OptionDialog.checkEmpty(configServerActivity, editText2, StringResourceIds.enter_key_pass) && !OptionDialog.checkEmpty(configServerActivity, editText3, StringResourceIds.enter_pass)) {
                    // Path, key password and password, one per line
                    String configStr = StringUtils2.normalize("" + editText1.getText()) + "\n" + EditTextUtils.readText(editText2, new StringBuilder(), "") + "\n" + EditTextUtils.readText(editText3, new StringBuilder(), "");
                    // The path is normalized but the two passwords are read as typed. The joined
                    // text is encoded into the activity's customKey, and the dialog closes only on
                    // this path.
                    configServerActivity.customKey = TextEncoder.encode(configStr);
                    messageDialog.dismiss();
                }
                return;
            }

            case 5: {
                EditText editText = (MiEditText) this.obj;
                Action3 action3 = (Action3) this.data;
                SimpleDateFormat dateFormat = (SimpleDateFormat) this.extra;
                CheckBox checkBox3 = (CheckBox) this.widget;
                MessageDialog dialogSelo = (MessageDialog) this.dialog;

                // Clears any visible toast before handling the new input.
                Toaster.cancel();
                Editable editable = editText.getText();
                // Empty input does nothing and leaves the dialog open.
                if (!StringUtils2.isEmpty(editable)) {
                    // Any exception from splitting, indexing, converting or parsing is caught
                    // below and leaves the dialog open.
                    try {
                        String str0 = String.valueOf(editable).trim();
                        if (ResHelper.isPersian) {
                            // Convert the entered "y/m/d time" from the alternate calendar before parsing
                            ArrayList elo = StringUtils2.split(' ', 0, 2, str0);
                            String mzeroS = ResHelper.formatNumber((String) elo.get(1), NumberFormat.getInstance(Locale.ENGLISH));
                            ArrayList<String> monsS = StringUtils2.split('/', 0, 3, (String) elo.get(0));
                            SizeFormatter calendarS = new SizeFormatter();
                            calendarS.year = AppContext.parseInt(-1, (String) monsS.get(0));
                            calendarS.month = AppContext.parseInt(-1, (String) monsS.get(1));
                            calendarS.day = AppContext.parseInt(-1, (String) monsS.get(2));
                            calendarS.compute();
                            int nsomba = SizeFormatter.offset(calendarS.base, 3, calendarS.leap);
                            int mzeroN = calendarS.month;
                            // The day-of-year is computed with months 1 to 6 counted as 31 days
                            // and later months as 30. For example, month 8 day 10 gives 7*31 +
                            // offset - 1*1 + 9, which is 225 plus the offset. For months below 7
                            // the correction term is zero, because month/7 is 0.
                            calendarS.dayOfYear = (mzeroN - 1) * 31 + nsomba - (mzeroN - 7) * (mzeroN / 7) + calendarS.day - 1;
                            calendarS.fromDayOfYear();
                            calendarS.adjust();
                            calendarS.convert();
                            // The converted date is rejoined with the time part so dateFormat can
                            // parse the whole string.
                            str0 = calendarS.format() + " " + mzeroS;
                        }
                        Date date = dateFormat.parse(str0);
                        long time;
                        time = date.getTime();
                        // The dialog closes only when action3 accepts the time in milliseconds
                        // together with the checkbox state.
                        boolean selo1 = action3.apply(time, checkBox3.isChecked());
                        if (selo1) {
                            dialogSelo.dismiss();
                        }
                    }
                    catch(Throwable e){
                        return;
                    }
                }
                return;
            }

            case 6: {
                BookmarksDrawer bookmarksDrawer = (BookmarksDrawer) this.obj;
                MiCombo miCombo = (MiCombo) this.data;
                MessageDialog dialog2 = (MessageDialog) this.dialog;
                EditText pathEditText2 = (MiEditText) this.widget;
                FileGridView fileGridView = (FileGridView) this.extra;

                EditText editText2 = (EditText) OptionDialog.findView(v, StringResourceIds.enter_name);
                if (!OptionDialog.checkEmpty(bookmarksDrawer.activity, editText2, StringResourceIds.enter_name)) {
                    // The file name is the selected item's title joined to its first extension;
                    // for example, "notes" and "txt" give "notes.txt".
                    MenuItem2 item2 = (MenuItem2) miCombo.getSelectedItem();
                    String name2 = item2.getTitle() + "." + item2.getExtension(0);
                    // The button is disabled and the spinner started before the thread begins, so
                    // the button cannot be clicked again while the work is set up.
                    v.setEnabled(false);
                    dialog2.circleView.setVisibility(0);
                    dialog2.circleView.startSpinning();
                    String newName2 = editText2.getText().toString().trim();
                    String packs2 = pathEditText2.getText().toString().trim();
                    // Math.max ensures at least one item: an input of 0 or a negative number still
                    // gives 1.
                    int max = Math.max(1, AppContext.parseInt(1, packs2));
                    // The thread is stored on the drawer as pendingThread before it starts.
                    bookmarksDrawer.pendingThread = new InterruptibleThread(new CreateItemsTask(bookmarksDrawer, max, newName2, fileGridView, name2, v, dialog2));
                    bookmarksDrawer.pendingThread.start();
                }
                return;
            }

            case 7: {
                BookmarksDrawer drawer = (BookmarksDrawer) this.obj;
                final EditText nameEditText = (MiEditText) this.data;
                CheckBox checkBox = (CheckBox) this.widget;
                FileGridView gridView = (FileGridView) this.extra;
                MessageDialog dialog4 = (MessageDialog) this.dialog;
                final EditText editText7 = (EditText) OptionDialog.findView(v, StringResourceIds.enter_name);
                final BrowseActivity activity5 = drawer.activity;
                // The name is checked before the path, and both must be non-empty.
                if (!OptionDialog.checkEmpty(activity5, editText7, StringResourceIds.enter_name) && !OptionDialog.checkEmpty(activity5, nameEditText, StringResourceIds.enter_path)) {
                    v.setEnabled(false);
                    // The name is trimmed but the path is passed untrimmed. The dialog is not
                    // dismissed here; it is handed to BackgroundAction instead.
                    String packs4 = editText7.getText().toString().trim();
                    String selites4 = nameEditText.getText().toString();
                    InterruptibleThread thread4 = new InterruptibleThread(new BackgroundAction(drawer, checkBox, gridView, selites4, packs4, v, dialog4));
                    thread4.start();
                }
                return;
            }

            case 8: {
                BookmarksDrawer bookmarksDrawer7 = (BookmarksDrawer) this.obj;
                EditText editText9 = (MiEditText) this.data;
                SafeRadioGroup group7 = (SafeRadioGroup) this.widget;
                FileGridView fileGridView7 = (FileGridView) this.extra;
                MessageDialog msgDialog7 = (MessageDialog) this.dialog;
                try {
                    // Any '#' the user types is replaced by a space, so only the marker appended
                    // below can contain one.
                    String linatakawanalo7 = ("" + editText9.getText()).replace("#", " ").trim();
                    // A trailing " #" marks the list as exclusions
                    String kulinga7 = group7.getCheckedRadioButtonId() == StringResourceIds.exclude ? linatakawanalo7 + " #" : linatakawanalo7;
                    AppSettings patamapamba7 = AppImpl.preferences;
                    // The normalized list is kept in memory and written under "thumb_ext". commit
                    // writes it synchronously before the grid reloads.
                    patamapamba7.thumbExtensions = AppSettings.normalizeList(kulinga7);
                    patamapamba7.editor.putString("thumb_ext", patamapamba7.thumbExtensions);
                    patamapamba7.editor.commit();
                    bookmarksDrawer7.reload(fileGridView7, null);
                    msgDialog7.dismiss();
                }
                catch(Throwable error) {
                    // On any failure the dialog stays open and a not_supported toast is shown.
                    Toaster.show(bookmarksDrawer7.activity, StringResourceIds.not_supported, 0, false);
                }
                return;
            }

            case 9: {
                Activity activity10 = (Activity) this.obj;
                MessageDialog dialog10 = (MessageDialog) this.dialog;
                BookmarksDrawer bmd10 = (BookmarksDrawer) this.data;
                HashSet hashSet10 = (HashSet) this.widget;
                String s1 = (String) this.extra;
                EditText editText10 = (EditText) OptionDialog.findView(v, StringResourceIds.enter_name);
                if (!OptionDialog.checkEmpty(activity10, editText10, StringResourceIds.enter_name)) {
                    String packs10 = CommonUtils.textOf(editText10, new StringBuilder(), "");
                    // Unlike kind 7, this branch dismisses the dialog right after starting the
                    // thread, although BackgroundAction still receives the dialog.
                    BackgroundAction task10 = new BackgroundAction(packs10, hashSet10, s1, activity10, v, dialog10, bmd10);
                    InterruptibleThread thread10 = new InterruptibleThread(task10);
                    thread10.start();
                    dialog10.dismiss();
                }
                return;
            }

            case 10: {
                SQLiteEditorActivity activity11 = (SQLiteEditorActivity) this.obj;
                String s11 = (String) this.extra;
                List<NamedIdentifier> snamedIdenit11 = (List<NamedIdentifier>) this.data;
                Object[] objectsObjek11 = (Object[]) this.widget;
                MessageDialog msgDialog11 = (MessageDialog) this.dialog;

                activity11.prepareEdit();
                String syncS11 = SQLiteEditorActivity.quote(s11);
                // Builds a parameterized DELETE that matches every column of the row. A non-null
                // value becomes "col=?" with the value bound as a string, and a null becomes "col
                // IS NULL", because "= NULL" never matches in SQL. Example: columns a and b with
                // values 5 and null give "WHERE a=?  AND b IS NULL" with the argument list ["5"].
                String query11 = "DELETE FROM " + syncS11 + " WHERE ";
                ArrayList<String> fileStack11 = new ArrayList<>();

                // The value array is read at the same index as the column list, so it needs at
                // least as many entries as there are columns.
                for (int i11 = 0; i11 < snamedIdenit11.size(); i11++) {
                    String syncN11 = SQLiteEditorActivity.quote((snamedIdenit11.get(i11)).name);
                    Object selo11 = objectsObjek11[i11];
                    if (selo11 != null) {
                        query11 = BuilderUtil.concat(query11, syncN11, "=? ");
                        fileStack11.add(String.valueOf(selo11));
                    } else {
                        query11 = BuilderUtil.concat(query11, syncN11, " IS NULL ");
                    }
                    // " AND " is added only between conditions, never after the last one.
                    if (i11 != snamedIdenit11.size() - 1) {
                        query11 += " AND ";
                    }
                }

                // A null result counts as success. Any other string is shown as a toast, and the
                // dialog stays open.
                String error11 = activity11.execute(query11, fileStack11);
                if (error11 == null) {
                    Toaster.cancel();
                    Toaster.show(activity11, StringResourceIds.done, 0, false);
                    // On success the table is reloaded with the filter, index and order saved in
                    // queryState.
                    QueryState victor11 = activity11.queryState;
                    int start11 = victor11.tableIndex;
                    String table11 = victor11.filter;
                    String orderBy11 = victor11.order;
                    activity11.loadTable(table11, start11, orderBy11);
                    msgDialog11.dismiss();
                } else {
                    Toaster.cancel();
                    Toaster.show(activity11, error11, 0, false);
                }
                return;
            }
            default: {
                // Handles every kind without its own case: it reads the tag fields from the
                // clicked view and opens a tag search.
                TagHelper tagHelper1 = (TagHelper) this.obj;
                Activity activity1 = (Activity) this.data;
                OptionDialog option1 = (MessageDialog) this.dialog;
                MiImageView imageView1 = (MiImageView) this.widget;
                FileInfo fileInfo1 = (FileInfo) this.extra;

                EditText titleEditText1 = (EditText) OptionDialog.findView(v, StringResourceIds.meta_title);
                EditText artistEditText1 = (EditText) OptionDialog.findView(v, StringResourceIds.meta_artist);
                EditText albumEditText1 = (EditText) OptionDialog.findView(v, StringResourceIds.meta_album);
                String title1 = CommonUtils.textOf(titleEditText1, new StringBuilder(), "");
                String artist1 = CommonUtils.textOf(artistEditText1, new StringBuilder(), "");
                String album1 = CommonUtils.textOf(albumEditText1, new StringBuilder(), "");

                String queryTitle1 = title1.trim();
                String queryArtist1 = artist1.trim();
                String queryAlbum1 = album1.trim();

                String[] searchFields1 = new String[3];
                // When title and artist are both empty, the file's display name becomes the title,
                // with a leading track number stripped ("01 - Song" becomes "Song"). Artist and
                // album then stay null, and an album entered on its own is ignored.
                if (StringUtils2.isEmpty(queryTitle1) && StringUtils2.isEmpty(queryArtist1)) {
                    String filePath1 = fileInfo1.getDisplayName();
                    // Drop a leading track number such as "01 - "
                    searchFields1[0] = filePath1.replaceAll("^\\d+\\s\\-\\s(.*)", "$1");
                } else {
                    searchFields1[0] = queryTitle1;
                    searchFields1[1] = queryArtist1;
                    searchFields1[2] = queryAlbum1;
                }
                // All three slots go through cleanTitle, including any that are null.
                searchFields1[0] = TagHelper.cleanTitle(searchFields1[0]);
                searchFields1[1] = TagHelper.cleanTitle(searchFields1[1]);
                searchFields1[2] = TagHelper.cleanTitle(searchFields1[2]);

                // The scanner receives the fields, false and the current time as its arguments,
                // plus a FileOperation of kind 20 built from the tag helper, activity, dialog and
                // image view.
                ScannerDialog ownerFile1 = new ScannerDialog(option1.activity,
                        ResHelper.getString(StringResourceIds.search),
                        ResHelper.getString(StringResourceIds.not_found),
                        new Class[]{TagScanner.class},
                        false, new FileOperation(tagHelper1, activity1, option1, imageView1, (byte) 20), new Object[]{searchFields1, false, System.currentTimeMillis()});
                ownerFile1.show();
                return;
            }
        }
    }
}
