/*
 * Routes a view click to one of many unrelated UI actions chosen by the kind byte, casting the two
 * objects stored at construction to whatever types that case expects. Both constructors fill the
 * same three fields and differ only in parameter order; onClick reads owner as obj and argument as
 * obj2. Kinds 0 through 28 each have their own case, and any other value falls to the default
 * branch. Several cases read input from the clicked dialog's view through OptionDialog.findView,
 * and some hand their work to other tasks or post it to the UI thread.
 */
package libs;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.BrowseActivity;
import com.fenbemex.activities.CodeEditorActivity;
import com.fenbemex.activities.ConfigDlnaWidget;
import com.fenbemex.activities.ConfigFtpWidget;
import com.fenbemex.activities.ConfigHttpWidget;
import com.fenbemex.activities.ConfigSFtpWidget;
import com.fenbemex.activities.ConfigSmbWidget;
import com.fenbemex.activities.EBookReaderActivity;
import com.fenbemex.activities.FontViewerActivity;
import com.fenbemex.activities.ImageViewerActivity;
import com.fenbemex.activities.PlayerActivity;
import com.fenbemex.activities.PreferenceActivity;
import com.fenbemex.activities.SQLiteEditorActivity;
import com.fenbemex.widgets.MiCombo;
import com.fenbemex.widgets.MiEditText;
import com.fenbemex.widgets.MiRulerBar;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.regex.Pattern;

public final class ClickHandler5 implements View.OnClickListener {
    /**
     * Selects the case in onClick. It must match the concrete types held in owner and argument,
     * because each case casts them without a check, so a mismatch throws ClassCastException at
     * click time.
     */
    public final byte kind;
    public final Object owner;
    public final Object argument;

    /**
     * The argument comes first here, but the dialog is stored in owner, which is what cases 0, 10
     * and 16 cast to FileBrowserDialog.
     */
    public ClickHandler5(Object argument, FileBrowserDialog drawerDialog, byte b) {
        this.kind = b;
        this.argument = argument;
        this.owner = drawerDialog;
    }

    /**
     * General form: obj becomes owner and obj2 becomes argument, in that order.
     */
    public ClickHandler5(Object obj, Object obj2, byte b) {
        this.kind = b;
        this.owner = obj;
        this.argument = obj2;
    }

    @Override
    public final void onClick(View v) {
        Object obj = this.owner;
        Object obj2 = this.argument;
        switch (this.kind) {
            case 0:
                FileBrowserDialog fileBrowserDialog = (FileBrowserDialog) obj;
                Action3 action3 = (Action3) obj2;
                // The dialog is dismissed first, then the callback receives the directory the
                // dialog was showing when the button was clicked.
                fileBrowserDialog.dismiss();
                action3.accept(fileBrowserDialog.currentPath);
                return;
            case 1:
                CheckBox checkBox = (CheckBox) obj;
                BrowseActivity browseActivity = (BrowseActivity) obj2;
                // The checkbox state is saved as the root-access preference and CHECK_ROOT_REM is
                // set to "1" in either case; only when access is enabled is the browse activity
                // told to handle result 111 with 2048.
                boolean isChecked = checkBox.isChecked();
                AppImpl.preferences.setRootAccess(isChecked);
                AppImpl.preferences.putString("CHECK_ROOT_REM", "1");
                if (isChecked) {
                    browseActivity.handleResult(111, 2048);
                }
                return;
            case 2:
                final String uri = (String) obj;
                final ProfileEntry profileEntry = (ProfileEntry) obj2;
                ThreadGroup threadGroup = BrowseActivity.workerGroup;
                try {
                    // The connection for the URI is resolved. If it has an HTTP client, a new
                    // HttpClient is built from the existing builder, given the SSL setup from
                    // RestUtils.applySslConfig, and wrapped in a fresh builder that replaces
                    // baseHttp.httpClient, so later requests on this connection go through it.
                    ArchiveOptions connection = ConnectionManager.resolve(uri, null, true, true);
                    if (connection.getHttp() != null) {
                        BaseHttp baseHttp = connection.getHttp();
                        HttpClientBuilder clientBuilder = baseHttp.httpClient;
                        clientBuilder.getClass();
                        HttpClient httpClient = new HttpClient(clientBuilder);
                        RestUtils.applySslConfig(null, httpClient, true, false);
                        baseHttp.httpClient = new HttpClientBuilder(httpClient);
                    }
                    // Only when the remember checkbox is ticked does the profile get trust=yes and
                    // get saved through appState.
                    if (((CheckBox) OptionDialog.findView(v, StringResourceIds.remember)).isChecked()) {
                        profileEntry.setProperty("trust", "yes");
                        AppImpl.appState.saveProfile(profileEntry);
                    }
                } catch (Throwable th) {
                    // A failure anywhere in the block is only logged under BROWSE/SSL; the
                    // try-again toast below is shown whether or not the rebuild worked.
                    AppLog.errorFormat("BROWSE", "SSL", StringUtils2.describe(th));
                }
                Toaster.show(StringResourceIds.try_again);
                return;
            case 3:
                ThumbHolder thumbHolder = (ThumbHolder) obj;
                MenuItemAdapter menuItemAdapter = (MenuItemAdapter) obj2;
                BookmarksDrawer bookmarksDrawer = thumbHolder.drawer;
                // The clicked view's tag carries the adapter position as text, and a null item
                // ends the click without hiding anything.
                ListItem listItem = (ListItem) menuItemAdapter.getItem(AppContext.parseInt(-1, v.getTag().toString()));
                if (listItem != null) {
                    int itemId = listItem.id;
                    bookmarksDrawer.getClass();
                    ArchiveSource task = BookmarksDrawer.getTask(itemId);
                    if (task != null) {
                        int taskId = task.id;
                        // Pending handler messages whose what equals the task id are removed
                        // before the task is cancelled and removed from the drawer.
                        thumbHolder.handler.removeMessages(taskId);
                        // For a task in state 2, its files are put back into the drawer's
                        // selection before cancellation.
                        if (task.state == 2) {
                            AppImpl.muHandler.getClass();
                            bookmarksDrawer.selectFiles(new LinkedHashSet(task.files));
                        }
                        FileOperation taskManager = AppImpl.muHandler;
                        // Cancellation through muHandler happens only when it exists, but the task
                        // is removed from the drawer either way.
                        if (taskManager != null) {
                            taskManager.cancel(task);
                        }
                        bookmarksDrawer.removeTask(taskId);
                    }
                    // The popup is hidden whenever the list item exists, even when no task was
                    // found for its id.
                    bookmarksDrawer.activity.lifecycleHelper.hide();
                    return;
                }
                return;
            case 4:
                CodeEditorActivity codeEditorActivity = (CodeEditorActivity) obj;
                MenuItemAdapter menuItemAdapter2 = (MenuItemAdapter) obj2;
                codeEditorActivity.getClass();
                try {
                    // Unlike case 3, the tag is parsed with Integer.parseInt, so a tag that is not
                    // a number throws and the empty catch below turns the click into a no-op.
                    ListItem listItem2 = (ListItem) menuItemAdapter2.getItem(Integer.parseInt(v.getTag().toString()));
                    if (listItem2 != null) {
                        EditorView editorView = (EditorView) listItem2.getData(0);
                        // A tab with unsaved changes gets a save prompt instead of being closed;
                        // an unchanged tab is closed directly.
                        if (editorView.hasChanges()) {
                            codeEditorActivity.confirmSave(editorView, StringResourceIds.save);
                        } else {
                            codeEditorActivity.closeTab(editorView);
                        }
                        codeEditorActivity.lifecycleHelper.hide();
                    }
                } catch (Throwable unused) {
                }
                return;
            case 5:
                MiRulerBar miRulerBar = (MiRulerBar) obj;
                MiRulerBar miRulerBar2 = (MiRulerBar) obj2;
                // Both static levels and both ruler bars are reset to zero. Removing applyTask
                // before posting it 300 ms later debounces the change, so several quick clicks
                // lead to a single run.
                LevelControls.firstLevel = 0;
                miRulerBar.setValue(0.0f);
                LevelControls.secondLevel = 0;
                miRulerBar2.setValue(0.0f);
                LevelControls.handler.removeCallbacks(LevelControls.applyTask);
                LevelControls.handler.postDelayed(LevelControls.applyTask, 300L);
                return;
            case 6:
                EBookReaderActivity eBookReaderActivity = (EBookReaderActivity) obj;
                MessageDialog messageDialog = (MessageDialog) obj2;
                EditText editText = (EditText) OptionDialog.findView(v, StringResourceIds.enter_key);
                // If isEmptyInput reports empty input, nothing happens and the dialog stays open
                // for another try.
                if (!OptionDialog.isEmptyInput(eBookReaderActivity, editText, StringResourceIds.enter_name)) {
                    eBookReaderActivity.fileName = editText.getText().toString();
                    // ReaderTask mode 2 is queued on the UI thread only while the activity is not
                    // finishing; the dialog is dismissed in both cases once a name was entered.
                    if (!eBookReaderActivity.isFinishing()) {
                        eBookReaderActivity.runOnUiThread(new ReaderTask(eBookReaderActivity, (byte) 2));
                    }
                    messageDialog.dismiss();
                    return;
                }
                return;
            case 7:
                EBookReaderActivity eBookReaderActivity2 = (EBookReaderActivity) obj;
                MenuItemAdapter menuItemAdapter3 = (MenuItemAdapter) obj2;
                // The adapter and listener are set before showAt, so the popup anchored at
                // rootContainer opens with the menu items already in place.
                eBookReaderActivity2.lifecycleHelper.setAdapter(menuItemAdapter3, 0);
                eBookReaderActivity2.lifecycleHelper.setListener(eBookReaderActivity2.menuItemListener);
                eBookReaderActivity2.lifecycleHelper.showAt(eBookReaderActivity2.rootContainer);
                return;
            case 8:
                FontViewerActivity fontViewerActivity = (FontViewerActivity) obj;
                MiEditText miEditText = (MiEditText) obj2;
                // The new sample text is kept on the activity and stored under font_text, then
                // loadFont reruns with the activity's intent so the preview uses it.
                String sampleText = miEditText.getText().toString();
                fontViewerActivity.sampleText = sampleText;
                AppImpl.preferences.putString("font_text", sampleText);
                fontViewerActivity.loadFont(fontViewerActivity.getIntent());
                return;
            case 9:
                HashDialog hashDialog = (HashDialog) obj;
                String hash = (String) obj2;
                Pattern pattern = ShareUtils.storagePathPattern;
                // The hash string is copied as is, and the toast is shown on the dialog's
                // activity.
                ViewUtils.copyToClipboard(hash, null);
                Toaster.show(hashDialog.activity, StringResourceIds.text_copied, 0, true);
                return;
            case 10:
                BookmarksDrawer bookmarksDrawer2 = (BookmarksDrawer) obj2;
                FileBrowserDialog fileBrowserAdapter = (FileBrowserDialog) obj;
                // A folder is created in the dialog's current path using the dialog's archive
                // options; DispatchTask6 mode 7 on the dialog is passed as the callback.
                bookmarksDrawer2.createFolder(null, fileBrowserAdapter.archiveOptions, fileBrowserAdapter.currentPath, new DispatchTask6(fileBrowserAdapter, (byte) 7));
                return;
            case 11:
                BookmarksDrawer bookmarksDrawer3 = (BookmarksDrawer) obj;
                FileInfo fileInfo = (FileInfo) obj2;
                // showInfo takes a set, so the single file is wrapped in a one-element HashSet.
                HashSet hashSet = new HashSet();
                hashSet.add(fileInfo);
                bookmarksDrawer3.showInfo(hashSet);
                return;
            case 12:
                BookmarksDrawer bookmarksDrawer4 = (BookmarksDrawer) obj;
                MiEditText miEditText2 = (MiEditText) obj2;
                // A path dialog is opened on the drawer's activity with an EditorTarget in mode 4
                // around the edit text as its target.
                TaskScheduler.showConfirmDialog(bookmarksDrawer4.activity, new EditorTarget(miEditText2, (byte) 4), true, true, StringResourceIds.path, false, "");
                return;
            case 13:
                BookmarksDrawer bookmarksDrawer5 = (BookmarksDrawer) obj;
                ArrayList arrayList = (ArrayList) obj2;
                Activity context = bookmarksDrawer5.activity;
                // The tag is an Integer position into the list, and the item's id chooses the
                // server configuration activity. Each branch sets the same package and flags but a
                // different appWidgetId extra, and an id that matches none of the five servers
                // throws RuntimeException.
                int serverId = ((ListItem) arrayList.get(((Integer) v.getTag()).intValue())).id;
                Intent intent;
                if (serverId == ResourceIds2.server_dlna) {
                    intent = new Intent(context, ConfigDlnaWidget.class);
                    intent.setPackage(AppContext.getAppPackage());
                    intent.putExtra("appWidgetId", 132467);
                    intent.setFlags(805306368);
                } else if (serverId == ResourceIds2.server_ftp) {
                    intent = new Intent(context, ConfigFtpWidget.class);
                    intent.setPackage(AppContext.getAppPackage());
                    intent.putExtra("appWidgetId", 132465);
                    intent.setFlags(805306368);
                } else if (serverId == ResourceIds2.server_sftp) {
                    intent = new Intent(context, ConfigSFtpWidget.class);
                    intent.setPackage(AppContext.getAppPackage());
                    intent.putExtra("appWidgetId", 132469);
                    intent.setFlags(805306368);
                } else if (serverId == ResourceIds2.server_http) {
                    intent = new Intent(context, ConfigHttpWidget.class);
                    intent.setPackage(AppContext.getAppPackage());
                    intent.putExtra("appWidgetId", 132466);
                    intent.setFlags(805306368);
                } else {
                    if (serverId != ResourceIds2.server_smb) {
                        throw new RuntimeException();
                    }
                    intent = new Intent(context, ConfigSmbWidget.class);
                    intent.setPackage(AppContext.getAppPackage());
                    intent.putExtra("appWidgetId", 132472);
                    intent.setFlags(805306368);
                }
                // The intent is not started here; it goes to UiActionTask mode 0 on the drawer,
                // which is run on the activity's UI thread.
                context.runOnUiThread(new UiActionTask(bookmarksDrawer5, intent, (byte) 0));
                return;
            case 14:
                ImageViewerActivity imageViewerActivity = (ImageViewerActivity) obj;
                FileInfo fileInfo2 = (FileInfo) obj2;
                EditText editText2 = (EditText) OptionDialog.findView(v, StringResourceIds.enter_name);
                // An empty name leaves the dialog open. Otherwise the text goes to ImageTask mode
                // 10 with the file, run through DialogHost.runWithAccess.
                if (!OptionDialog.isEmptyInput(imageViewerActivity, editText2, StringResourceIds.enter_name)) {
                    String name = CommonUtils.appendEditText(editText2, new StringBuilder(), "");
                    DialogHolder.runWithAccess(imageViewerActivity, true, true, new ImageTask(imageViewerActivity, fileInfo2, name, (byte) 10));
                    return;
                }
                return;
            case 15:
                ImageViewerActivity imageViewerActivity2 = (ImageViewerActivity) obj;
                List list = (List) obj2;
                // The whole list is passed to MultiTask mode 18 through the same runWithAccess
                // path as case 14.
                DialogHolder.runWithAccess(imageViewerActivity2, true, true, new MultiTask(imageViewerActivity2, list, (byte) 18));
                return;
            case 16:
                ImageViewerActivity imageViewerActivity3 = (ImageViewerActivity) obj2;
                FileBrowserDialog fileBrowserDialog2 = (FileBrowserDialog) obj;
                fileBrowserDialog2.dismiss();
                try {
                    // The viewer's selected items are copied into a set. With nothing selected,
                    // the current slide's entry is used, so the operation gets at least one file.
                    HashSet hashSet2 = new HashSet(imageViewerActivity3.items);
                    if (hashSet2.size() == 0) {
                        hashSet2.add(imageViewerActivity3.slider.getCurrentSlider().entry);
                    }
                    // A task is created for the files with operation 2 and then fetched back by
                    // its id from the queue behind muHandler. Its target is set to the dialog's
                    // path before startTask, and an empty path gives a null connection instead of
                    // resolving one.
                    int taskId = AppImpl.muHandler.createTask(hashSet2, 2, null, null, false);
                    ArchiveSource task = ((OperationQueue) AppImpl.muHandler.host).getTask(taskId);
                    String targetPath = fileBrowserDialog2.currentPath;
                    AppImpl.muHandler.setTarget(task.id, targetPath, 0L, StringUtils2.isEmpty(targetPath) ? null : ConnectionManager.resolve(targetPath, null, true, true), null, null, null, null, null);
                    AppImpl.muHandler.startTask(task);
                    return;
                } catch (Throwable th2) {
                    // Any failure while building or starting the task is logged, and
                    // ActionRunnable5 mode 11 is posted to the viewer's UI thread.
                    AppLog.errorTagged("ImageViewerAct", StringUtils2.describe(th2));
                    imageViewerActivity3.runOnUiThread(new ActionRunnable5((byte) 11));
                    return;
                }
            case 17:
                TagHelper tagHelper = (TagHelper) obj;
                CallbackTask callbackTask = (CallbackTask) obj2;
                tagHelper.getClass();
                EditText editText3 = (EditText) OptionDialog.findView(v, StringResourceIds.name_display);
                if (!OptionDialog.isEmptyInput((BrowseActivity) tagHelper.activity, editText3, StringResourceIds.name_display)) {
                    // The entered name is passed as the only element of the callback's argument
                    // array, and then the MessageDialog held in tagHelper.mailClient is dismissed.
                    callbackTask.dispatch(new Object[]{CommonUtils.appendEditText(editText3, new StringBuilder(), "")});
                    ((MessageDialog) tagHelper.mailClient).dismiss();
                    return;
                }
                return;
            case 18:
                PlayerActivity playerActivity = (PlayerActivity) obj;
                ListAlertDialog listAlertDialog = (ListAlertDialog) obj2;
                boolean z = PlayerActivity.hwSupported;
                try {
                    // The checked tracks are stored statically through setCopiedTracks before the
                    // path dialog opens, so DispatchTask6 mode 12 can use them once a path is
                    // picked; errors are logged under PlayerAct/COPY_PL.
                    PlayerActivity.setCopiedTracks(listAlertDialog.getCheckedItems());
                    TaskScheduler.showConfirmDialog(playerActivity, new DispatchTask6(playerActivity, (byte) 12), true, false, StringResourceIds.path, false, "");
                    return;
                } catch (Throwable th3) {
                    AppLog.errorFormat("PlayerAct", "COPY_PL", StringUtils2.describe(th3));
                    return;
                }
            case 19:
                PlayerActivity playerActivity2 = (PlayerActivity) obj;
                MiRulerBar miRulerBar3 = (MiRulerBar) obj2;
                boolean z3 = PlayerActivity.hwSupported;
                // The bar is reset to 1.0 and the same value is set on timeUpdater. As in case 5,
                // removing the callback before posting it 300 ms later makes quick repeated clicks
                // apply once.
                miRulerBar3.setValue(1.0f);
                playerActivity2.handler.removeCallbacks(playerActivity2.timeUpdater);
                playerActivity2.timeUpdater.value = 1.0f;
                playerActivity2.handler.postDelayed(playerActivity2.timeUpdater, 300L);
                return;
            case 20:
                Addon addon = (Addon) obj;
                ListAlertDialog listAlertDialog2 = (ListAlertDialog) obj2;
                boolean z4 = PreferenceActivity.updateInProgress;
                // The install folder is removed and the dialog dismissed only if deleting the APK
                // file succeeds; on failure both stay in place.
                boolean deleted = SdStorage.deletePath(addon.apkFile, false);
                if (deleted) {
                    SdStorage.deleteFolder(addon.installDir);
                }
                if (deleted) {
                    listAlertDialog2.dismiss();
                    return;
                }
                return;
            case 21:
                RecycleHelper itemRemover = (RecycleHelper) obj;
                Activity activity = (Activity) obj2;
                // The five labels are given to BrowseItemListener mode 2, which acts on the chosen
                // row; the OK button is hidden because picking a row is the action.
                String[] labels = {ResHelper.getString(StringResourceIds.delete), ResHelper.getString(StringResourceIds.rename), ResHelper.getString(StringResourceIds.copy), ResHelper.getString(StringResourceIds.move), ResHelper.getString(StringResourceIds.all)};
                ListAlertDialog listAlertDialog3 = new ListAlertDialog(activity, ResHelper.getString(StringResourceIds.remove), null);
                listAlertDialog3.setItems(labels, new BrowseItemListener(itemRemover, (byte) 2));
                listAlertDialog3.setOkVisible(false);
                listAlertDialog3.showDialog(false);
                return;
            case 22:
                SQLiteEditorActivity sQLiteEditorActivity = (SQLiteEditorActivity) obj;
                String[] columns = (String[]) obj2;
                // The combo chooses the column, and its index 0 stands for all columns, as handled
                // below.
                MiCombo miCombo = (MiCombo) OptionDialog.findView(v, StringResourceIds.filter);
                String filter = CommonUtils.appendEditText((EditText) OptionDialog.findView(v, StringResourceIds.type_to_filter), new StringBuilder(), "");
                StringBuilder sb = new StringBuilder();
                if (!StringUtils2.isEmpty(filter)) {
                    // single quotes are doubled so the filter stays inside the LIKE literal
                    String escaped = filter.replace("'", "''");
                    sb = new StringBuilder("WHERE ");
                    // A selected column (index > 0) is filtered alone. Index 0 matches any column
                    // from columns[1] on, joined with OR, so columns[0] is never used. For
                    // example, columns {x, a, b} with the filter it's give: WHERE a LIKE '%it''s%'
                    // OR b LIKE '%it''s%', with each name passed through quoteIdentifier.
                    if (miCombo.getSelectedIndex() > 0) {
                        // The selected combo item is turned into text with + "" before it is
                        // quoted as a column name.
                        sb.append(SQLiteEditorActivity.quoteIdentifier(miCombo.getSelectedItem() + ""));
                        sb.append(" LIKE '%");
                        sb.append(escaped);
                        sb.append("%'");
                    } else {
                        for (int i = 1; i < columns.length; i++) {
                            sb.append(SQLiteEditorActivity.quoteIdentifier(columns[i]));
                            sb.append(" LIKE '%");
                            sb.append(escaped);
                            sb.append("%'");
                            if (i != columns.length - 1) {
                                sb.append(" OR ");
                            }
                        }
                    }
                }
                // With an empty filter, sb stays empty and runQuery gets "" as its clause for the
                // current tableIndex.
                sQLiteEditorActivity.runQuery(sb.toString(), sQLiteEditorActivity.queryState.tableIndex, null);
                return;
            case 23:
                SQLiteEditorActivity sQLiteEditorActivity2 = (SQLiteEditorActivity) obj;
                MessageDialog messageDialog2 = (MessageDialog) obj2;
                EditText editText4 = (EditText) OptionDialog.findView(v, StringResourceIds.enter_name);
                // An empty name keeps the dialog open; otherwise the dialog is closed before the
                // column dialog opens with the entered name.
                if (!OptionDialog.isEmptyInput(sQLiteEditorActivity2, editText4, StringResourceIds.enter_name)) {
                    messageDialog2.dismiss();
                    sQLiteEditorActivity2.showColumnDialog(CommonUtils.appendEditText(editText4, new StringBuilder(), ""), true, null, null);
                    return;
                }
                return;
            case 24:
                SQLiteEditorActivity sQLiteEditorActivity3 = (SQLiteEditorActivity) obj;
                String tableName = (String) obj2;
                MessageDialog messageDialog3 = new MessageDialog(sQLiteEditorActivity3, ResHelper.getString(StringResourceIds.truncate), ResHelper.getString(StringResourceIds.are_you_sure), 0);
                // dismissOnOk is false, so the dialog stays open after Yes and ClickHandler2 mode
                // 22, which receives the dialog and the table name, decides when it closes.
                messageDialog3.okListener = new ClickHandler2(sQLiteEditorActivity3, tableName, messageDialog3, (byte) 22);
                messageDialog3.dismissOnOk = false;
                messageDialog3.setOkLabelById(StringResourceIds.yes);
                messageDialog3.setCancelLabelById(StringResourceIds.no);
                messageDialog3.setWarning(true);
                messageDialog3.show();
                return;
            case 25:
                SQLiteEditorActivity sQLiteEditorActivity4 = (SQLiteEditorActivity) obj;
                ArrayList arrayList2 = (ArrayList) obj2;
                MiCombo miCombo2 = (MiCombo) OptionDialog.findView(v, StringResourceIds.custom);
                // The stored query list, the combo's items and the saved queries preference are
                // all cleared, so the combo and the preference stay consistent.
                arrayList2.clear();
                miCombo2.setItemsArray(new String[0], null);
                SharedPreferences.Editor edit = sQLiteEditorActivity4.prefs.edit();
                edit.putString("queries", "");
                ViewUtils.commit(edit);
                return;
            case 26:
                BrowseActivity browseActivity2 = (BrowseActivity) obj;
                ActionHandler actionHandler = (ActionHandler) obj2;
                browseActivity2.getClass();
                // The static pendingHandler is cleared before the handler runs with no arguments.
                BrowseActivity.pendingHandler = null;
                actionHandler.handle(new Object[0]);
                return;
            case 27:
                Activity activity2 = (Activity) obj;
                MessageDialog messageDialog4 = (MessageDialog) obj2;
                StringBuilder sb2 = new StringBuilder();
                ArrayList textViews = messageDialog4.getTextViews();
                int size = textViews.size();
                // Each text view's text gets a newline after it, and the view whose id is
                // StringResourceIds.copy is skipped; views reading "A", copy and "B" give
                // "A\nB\n".
                for (int i = 0; i < size; i++) {
                    TextView textView = (TextView) textViews.get(i);
                    if (textView.getId() != StringResourceIds.copy) {
                        sb2.append(textView.getText()).append("\n");
                    }
                }
                String text = sb2.toString();
                Pattern pattern2 = ShareUtils.storagePathPattern;
                ViewUtils.copyToClipboard(text, null);
                Toaster.show(activity2, StringResourceIds.text_copied, 0, false);
                return;
            case 28:
                ImagePage imagePage = (ImagePage) obj;
                ImageViewerActivity imageViewerActivity4 = (ImageViewerActivity) obj2;
                if (imageViewerActivity4 != null) {
                    ImageZoomView imageZoomView = imagePage.decoder;
                    imageViewerActivity4.getCurrentItem();
                    imageZoomView.getClass();
                    return;
                }
                return;
            default:
                TagHelper tagHelper2 = (TagHelper) obj;
                // Every edit text in the dialog is emptied, and the checkbox held in
                // tagHelper.authenticator is unticked when there is one.
                ArrayList editTexts = ((MessageDialog) obj2).getEditTexts();
                int size2 = editTexts.size();
                for (int i = 0; i < size2; i++) {
                    ((EditText) editTexts.get(i)).setText("");
                }
                CheckBox checkBox2 = (CheckBox) tagHelper2.authenticator;
                if (checkBox2 != null) {
                    checkBox2.setChecked(false);
                    return;
                }
                return;
        }
    }
}
