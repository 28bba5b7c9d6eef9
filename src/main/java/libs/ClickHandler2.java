/*
 * A single click listener serves many unrelated dialogs, popups and pickers across the app, and
 * the branch it runs is fixed when it is constructed. Each onClick switches on the kind and casts
 * the three stored arguments to the types that branch expects. Most dialog branches validate an
 * input field with OptionDialog.hasError and leave the dialog open when it reports a problem or
 * the work fails. Heavier work is handed to new threads, the UI handler or DialogHolder rather
 * than done inline. Kinds 24 and 25 are created by kind 26, which builds an image chooser and
 * attaches them as its buttons.
 */
package libs;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.BaseActivity;
import com.fenbemex.activities.BrowseActivity;
import com.fenbemex.activities.CodeEditorActivity;
import com.fenbemex.activities.ContentViewerActivity;
import com.fenbemex.activities.ImageViewerActivity;
import com.fenbemex.activities.PreferenceActivity;
import com.fenbemex.activities.SQLiteEditorActivity;
import com.fenbemex.activities.TextEditorActivity;
import com.fenbemex.widgets.MiCombo;
import com.fenbemex.widgets.MiEditText;
import com.fenbemex.widgets.MiEditor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

// The kind selects which click action runs; first, second and third carry its arguments.
public final class ClickHandler2 implements View.OnClickListener {
    /**
     * Values 0 to 27 each have a case; any other value runs the default branch, which moves the
     * text editor to a typed position.
     */
    public final byte kind;
    /**
     * These are stored untyped, so their runtime types must match the casts in the branch chosen
     * by kind, or the click throws ClassCastException.
     */
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * Kind comes last in the argument list, and first, second and third are kept in the order
     * given.
     */
    public ClickHandler2(Object first, Object second, Object third, byte kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * Fixes kind to 5 and stores entries, activity and dispatchTask as first, second and third,
     * the order case 5 reads them back.
     */
    public ClickHandler2(DuplicateFinder finder, ArrayList entries, BaseActivity activity, DispatchTask6 dispatchTask) {
        this.kind = 5;
        this.first = entries;
        this.second = activity;
        this.third = dispatchTask;
    }

    @Override
    public final void onClick(View v) {
        switch (this.kind) {
            case 0: {
                CodeEditorActivity ad = (CodeEditorActivity) this.first;
                SafeRadioGroup srg = (SafeRadioGroup) this.second;
                EditorView ec = (EditorView) this.third;
                try {
                    // The number is read from the view with id 1234 inside the clicked dialog;
                    // non-numeric text throws NumberFormatException, caught below, so the click
                    // then does nothing. It is passed on as typed, whereas the default branch
                    // subtracts one.
                    int line = Integer.parseInt("" + ((TextView) OptionDialog.findView(v, 1234)).getText());
                    // Posting to the UI handler runs the jump as a later message rather than
                    // inside this click.
                    ad.uiHandler.post(new GoToLineTask(srg, ec, line, (byte) 1));
                } catch (Throwable th) {
                }
                return;
            }
            case 1: {
                CodeEditorActivity activity = (CodeEditorActivity) this.first;
                Drawable yesIcon = (Drawable) this.second;
                Drawable noIcon = (Drawable) this.third;
                try {
                    // The dismiss listener is registered before the menu is built and shown, so it
                    // is in place whenever the popup closes.
                    activity.lifecycleHelper.addDismissListener(new ToolbarPopupListener(activity, (byte) 1));
                    // Each MenuItem2 pairs an action id with yesIcon or noIcon according to the
                    // current option; ids are not in list order, so id 12 sits second.
                    ArrayList items = new ArrayList();
                    items.add(new MenuItem2(0, !activity.currentEditor.props.readOnly ? yesIcon : noIcon, ResHelper.getString(Strings.read_only)));
                    items.add(new MenuItem2(12, activity.currentEditor.props.showWhitespace ? yesIcon : noIcon, ResHelper.getString(Strings.show_whitespace)));
                    items.add(new MenuItem2(1, activity.currentEditor.props.wordWrap ? yesIcon : noIcon, ResHelper.getString(Strings.line_wrap)));
                    items.add(new MenuItem2(2, activity.currentEditor.props.autoIndent ? yesIcon : noIcon, ResHelper.getString(Strings.auto_indent)));
                    items.add(new MenuItem2(3, activity.currentEditor.props.showLineNumbers ? yesIcon : noIcon, ResHelper.getString(Strings.line_numbers)));
                    items.add(new MenuItem2(4, activity.showCharsView ? yesIcon : noIcon, ResHelper.getString(Strings.key_bar)));
                    items.add(new MenuItem2(5, activity.fullscreen ? yesIcon : noIcon, ResHelper.getString(Strings.fullscreen)));
                    items.add(new MenuItem2(7, activity.currentEditor.props.autoComplete ? yesIcon : noIcon, ResHelper.getString(Strings.auto_complete)));
                    // The no-keyboard row, id 6, is added only when
                    // FeatureFlags.hasKeyboardOption() is true, so the menu has 12 or 13 rows.
                    if (FeatureFlags.hasKeyboardOption()) {
                        items.add(new MenuItem2(6, activity.noKeyboard ? yesIcon : noIcon, ResHelper.getString(Strings.no_keyboard)));
                    }
                    items.add(new MenuItem2(8, activity.startWithKeyboard ? yesIcon : noIcon, ResHelper.getString(Strings.start_with_keyboard)));
                    items.add(new MenuItem2(9, activity.startAtEnd ? yesIcon : noIcon, ResHelper.getString(Strings.start_at_end)));
                    items.add(new MenuItem2(11, activity.saveOffsets ? yesIcon : noIcon, ResHelper.getString(Strings.start_at_last_pos)));
                    // The branches are swapped compared with the other items, but the result is
                    // the same: yesIcon when useSpacesForTabs is true.
                    items.add(new MenuItem2(10, !activity.currentEditor.props.useSpacesForTabs ? noIcon : yesIcon, ResHelper.getString(Strings.tab_space)));
                    // Row height comes from DimenIds.popup_item_height; any failure while building
                    // or showing the menu is swallowed, so the click then shows nothing.
                    MenuItemAdapter menuItemAdapter = new MenuItemAdapter(activity, items, DimenIds.popup_item_height, 0);
                    activity.lifecycleHelper.showMenu(menuItemAdapter, 0);
                    activity.lifecycleHelper.anchorTo(v);
                } catch (Throwable t) {
                }
                return;
            }
            case 2: {
                ContentViewerActivity activity2 = (ContentViewerActivity) this.first;
                EditText urlInput = (MiEditText) this.second;
                OptionDialog messageDialog = (MessageDialog) this.third;
                // Work continues only when hasError reports nothing wrong with the URL field;
                // otherwise the dialog stays open.
                if (!OptionDialog.hasError(activity2, urlInput, Strings.enter_url)) {
                    String str2 = urlInput.getText().toString();
                    try {
                        // Any failure from building the FileInfo through to handing off the intent
                        // lands in the catch below.
                        FileInfo fileInfo = FileInfo.create(str2, "", ConnectionManager.get(str2), false);
                        // When the extension yields no MIME type, text/html is written into the
                        // cache, so getMimeTypeByExtension returns it for the intent below.
                        if (StringUtils2.isBlank(fileInfo.getMimeTypeByExtension())) {
                            fileInfo.mimeTypeCache = "text/html";
                        }
                        // The new intent copies the activity's current one, is limited to this
                        // app's package and gets the file's URI and type before handleIntent loads
                        // it in place.
                        Intent intent = new Intent(activity2.getIntent());
                        intent.setPackage(AppContext.getAppPackage());
                        ClipUtil.attachUri(intent, fileInfo.getUri(), fileInfo.getMimeTypeByExtension(), true);
                        activity2.handleIntent(intent);
                        // currentPage is read from fileInfo only after handleIntent, and the
                        // dialog is dismissed only when every step before it succeeded.
                        activity2.currentPage = fileInfo.page;
                        messageDialog.dismiss();
                    } catch (Throwable th2) {
                        // On failure the URL and stack trace are logged and a failed toast is
                        // shown, with the dialog left open for correction.
                        AppLog.errorFormat("ContentViewerAct", "ENTER_URL", BuilderUtil.buildMessage("URL: ", str2, "\n").append(StringUtils2.stackTraceOf(th2)).toString());
                        Toaster.showToast(activity2, Strings.failed, 0, false);
                    }
                }
                return;
            }
            case 3: {
                Activity activity3 = (Activity) this.first;
                DatePickerListener dateSetListener = (DatePickerListener) this.second;
                Calendar calendar = (Calendar) this.third;
                try {
                    // Calendar field 1 is YEAR, 2 is MONTH (zero-based, as DatePickerDialog
                    // expects) and 5 is DAY_OF_MONTH, so the picker opens on the calendar's date;
                    // errors are only logged.
                    new DatePickerDialog(activity3, dateSetListener, calendar.get(1), calendar.get(2), calendar.get(5)).show();
                } catch (Throwable th3) {
                    AppLog.errorFormat("DATE_PICKER", "DATE_PICKER", StringUtils2.messageOf(th3));
                }
                return;
            }
            case 4: {
                Activity activity4 = (Activity) this.first;
                TimePickerListener timeSetListener = (TimePickerListener) this.second;
                Calendar calendar2 = (Calendar) this.third;
                try {
                    // Fields 11 and 12 are HOUR_OF_DAY and MINUTE, and true selects 24-hour
                    // display, so a calendar at 14:30 opens the picker at 14:30.
                    new TimePickerDialog(activity4, timeSetListener, calendar2.get(11), calendar2.get(12), true).show();
                } catch (Throwable th4) {
                    AppLog.errorFormat("DATE_PICKER", "TIME_PICKER", StringUtils2.messageOf(th4));
                }
                return;
            }
            case 5: {
                ArrayList entries = (ArrayList) this.first;
                BaseActivity activity5 = (BaseActivity) this.second;
                DispatchTask6 dispatchTask = (DispatchTask6) this.third;
                // The clicked view's tag holds a row index into entries as text, and the MenuItem2
                // at that index carries its DuplicateEntry in data[0].
                DuplicateEntry myEntry = (DuplicateEntry) ((MenuItem2) entries.get(AppContext.parseIntOr(-1, v.getTag().toString()))).data[0];
                ListAlertDialog optionsDialog = new ListAlertDialog(activity5, ResHelper.getString(Strings.options), null);
                ArrayList optionItems = new ArrayList();
                // Option ids 0 and 1 are what ItemActionListener kind 1 receives when a row is
                // picked, together with the dispatch task, the entry and the activity.
                optionItems.add(new MenuItem2(0, null, ResHelper.getString(Strings.open_in_new_tab)));
                optionItems.add(new MenuItem2(1, null, ResHelper.getString(Strings.properties)));
                optionsDialog.setItems(optionItems, new ItemActionListener((byte) 1, dispatchTask, myEntry, activity5, false), false);
                optionsDialog.setCancelable(false);
                optionsDialog.setShowIcon(false);
                optionsDialog.setShowHeader(false);
                return;
            }
            case 6: {
                BookmarksDrawer bookmarksDrawer = (BookmarksDrawer) this.first;
                View drawerView = (View) this.second;
                TextView defaultLabel = (TextView) this.third;
                // HubUtils.enabled is set before either branch, so every click turns it on.
                HubUtils.enabled = true;
                // History (mode 1) is chosen only when drawer option three is on and history is
                // not already showing; every other click stores mode 0 and shows bookmarks. With
                // option three on, clicks therefore alternate between the two views.
                if (AppImpl.preferences.isDrawerOptionThree() && AppImpl.preferences.getDrawerMode() != 1) {
                    AppImpl.preferences.setDrawerMode(1);
                    defaultLabel.setText(ResHelper.getString(Strings.history));
                    bookmarksDrawer.switchToHistory(drawerView);
                } else {
                    AppImpl.preferences.setDrawerMode(0);
                    defaultLabel.setText(ResHelper.getString(Strings.bookmarks));
                    bookmarksDrawer.switchToBookmarks(drawerView);
                }
                return;
            }
            case 7: {
                BookmarksDrawer bookmarksDrawer2 = (BookmarksDrawer) this.first;
                FileInfo src = (FileInfo) this.second;
                FileInfo art = (FileInfo) this.third;
                // Selection mode is left before tagging starts, whichever path follows.
                bookmarksDrawer2.exitSelectionMode(false);
                TagHelper tagger = new TagHelper(null);
                // A new TagHelper with no activity decides the path: with a tag editor present the
                // art is applied, otherwise the shared AddonRegistry tagger is reset.
                if (((TagEditorView) tagger.tagEditor) != null) {
                    try {
                        // The tagger for src is created and its tags read before FileOperation
                        // kind 21 is built, since it receives both the helper and that tagger
                        // object.
                        Object file = tagger.createTagger(src, false);
                        tagger.readTags(file, false);
                        FileOperation updater = new FileOperation(tagger, art, file, src, (byte) 21);
                        // The art file loads asynchronously through ArtLoadTask, and TaskCallback
                        // hands the result to the updater; errors thrown while setting this up are
                        // logged and toasted.
                        ImageUtils.loadAsync(new ArtLoadTask(art, (byte) 0), new TaskCallback(updater, (byte) 0));
                    } catch (Throwable e2) {
                        AppLog.errorFormat("TAG_HELPER", "ADD_ART", StringUtils2.stackTraceOf(e2));
                        Toaster.showToastShort(Strings.failed);
                    }
                } else {
                    AddonRegistry.tagger.reset();
                }
                return;
            }
            case 8: {
                BookmarksDrawer bookmarksDrawer3 = (BookmarksDrawer) this.first;
                OptionDialog dialog = (MessageDialog) this.second;
                FileGridView bookmarksDialog = (FileGridView) this.third;
                // The name field is looked up inside the clicked dialog by the Strings.enter_name
                // id, the same id passed to hasError.
                EditText nameInput = (EditText) OptionDialog.findView(v, Strings.enter_name);
                BrowseActivity browseActivity = bookmarksDrawer3.activity;
                if (!OptionDialog.hasError(browseActivity, nameInput, Strings.enter_name)) {
                    // The dialog closes before the thread starts, so a failure to start is only
                    // logged.
                    dialog.dismiss();
                    // The target directory is the grid adapter's current path at the moment of the
                    // click.
                    String path = bookmarksDialog.getIAdapter().currentPath;
                    String name = CommonUtils.appendEditText(nameInput, new StringBuilder(), "");

                    try {
                        // ActionRunnable2 kind 8 does the work with the path and entered name off
                        // the UI thread.
                        new InterruptibleThread(new ActionRunnable2(path, name, browseActivity, (byte) 8)).start();
                    } catch (Throwable e3) {
                        AppLog.errorTagged("SQLiteAct", StringUtils2.messageOf(e3));
                    }
                }
                return;
            }
            case 9: {
                BookmarksDrawer bookmarksDrawer4 = (BookmarksDrawer) this.first;
                EditText targetInput = (MiEditText) this.second;
                OptionDialog optionsDialog2 = (MessageDialog) this.third;
                BrowseActivity activity6 = bookmarksDrawer4.activity;
                if (!OptionDialog.hasError(activity6, targetInput, Strings.enter_path)) {
                    // The add-to checkbox is read once here and passed to the scan.
                    boolean scanOption = ((CheckBox) OptionDialog.findView(v, Strings.add_to)).isChecked();
                    String target = targetInput.getText().toString();
                    try {
                        String scanPath;
                        if (StringUtils2.isUrlLike(target)) {
                            String fileUrl;
                            int fileIndex = target.toLowerCase(Locale.ROOT).indexOf("file://");
                            if (fileIndex > 0) {
                                fileUrl = target.substring(fileIndex);
                            } else {
                                fileUrl = target;
                            }
                            while (fileUrl.contains("//")) {
                                fileUrl = fileUrl.replace("//", "/");
                            }
                            scanPath = StringUtils2.normalizePath(fileUrl, false);
                        } else if (MediaHelper.isMediaPath(target)) {
                            scanPath = target;
                        } else {
                            scanPath = UrlParams.parse(target).toString();
                        }
                        // When the result is URL-like and no java.io.File exists at it,
                        // ensureExists is called before the scan starts.
                        if (StringUtils2.isUrlLike(scanPath)) {
                            if (!new java.io.File(scanPath).exists()) {
                                FileUtils2.ensureExists(scanPath);
                            }
                        }
                        // The scan runs on its own thread and the dialog is dismissed only after
                        // that thread starts; any failure above logs the path with its stack
                        // trace, shows not supported and keeps the dialog open.
                        new InterruptibleThread(new SearchRunnable(bookmarksDrawer4, scanPath, scanOption, (byte) 3)).start();
                        optionsDialog2.dismiss();
                    } catch (Throwable th) {
                        AppLog.errorFormat("HUB", "ENTER_PATH", BuilderUtil.buildMessage("Path: ", target, "\n").append(StringUtils2.stackTraceOf(th)).toString());
                        Toaster.showToast(activity6, Strings.not_supported, 0, false);
                    }
                }
                return;
            }
            case 10: {
                BookmarksDrawer bookmarksDrawer5 = (BookmarksDrawer) this.first;
                ZipProvider zipProvider = (ZipProvider) this.second;
                OptionDialog dialog2 = (MessageDialog) this.third;
                // The key field is found inside the clicked dialog by the Strings.enter_key id.
                EditText passwordInput = (EditText) OptionDialog.findView(v, Strings.enter_key);
                BrowseActivity browseActivity2 = bookmarksDrawer5.activity;
                if (!OptionDialog.hasError(browseActivity2, passwordInput, Strings.enter_key)) {
                    // The password is set on the provider before RewriteTask kind 16 is handed to
                    // DialogHolder, so the task runs with it.
                    zipProvider.setPassword("" + passwordInput.getText());
                    DialogHolder.showDialog(browseActivity2, true, true, new RewriteTask(zipProvider, (byte) 16));
                    dialog2.dismiss();
                }
                return;
            }
            case 11: {
                Activity activity7 = (Activity) this.first;
                FileInfo mediaFile = (FileInfo) this.second;
                OptionDialog dialog3 = (MessageDialog) this.third;
                EditText nameInput2 = (EditText) OptionDialog.findView(v, Strings.enter_name);
                if (!OptionDialog.hasError(activity7, nameInput2, Strings.enter_name)) {
                    // Index 0 of the type combo sets createVideo; any other index clears it.
                    boolean createVideo = ((MiCombo) OptionDialog.findView(v, Strings.type)).getSelectedIndex() == 0;
                    // The dialog closes only when createShortcutIntent returns non-null, and the
                    // done toast is also skipped while FeatureFlags.isRestricted() is true.
                    if (ShortcutUtils.createShortcutIntent(activity7, BrowseActivity.class, createVideo, mediaFile, nameInput2.getText().toString(), null, true) != null) {
                        dialog3.dismiss();
                        if (!FeatureFlags.isRestricted()) {
                            Toaster.showToast(activity7, Strings.done, 0, false);
                        }
                    }
                }
                return;
            }
            case 12: {
                BaseActivity activity8 = (BaseActivity) this.first;
                BookmarksDrawer bookmarksDrawer6 = (BookmarksDrawer) this.second;
                FileInfo module = (FileInfo) this.third;
                // TaskRunnable6 kind 14 runs on a new InterruptibleThread with the module,
                // activity and drawer, and the click does nothing else.
                new InterruptibleThread(new TaskRunnable6(module, null, activity8, bookmarksDrawer6, (byte) 14)).start();
                return;
            }
            case 13: {
                ImageViewerActivity ac = (ImageViewerActivity) this.first;
                CompoundButton shuffleCheck = (CheckBox) this.second;
                CompoundButton autoExitCheck = (CheckBox) this.third;
                EditText durationInput = (EditText) OptionDialog.findView(v, Strings.meta_length);
                if (!OptionDialog.hasError(ac, durationInput, Strings.meta_length)) {
                    // Unparsable text falls back to 3200 ms, and the result is then clamped to
                    // 500..100000: 100 becomes 500, 250000 becomes 100000 and 4000 stays 4000.
                    ac.slideDuration = Math.min(100000L, Math.max(AppContext.parseLongOr(3200L, "" + durationInput.getText()), 500L));
                    // shuffled is set before resetState and before the slider is configured, and
                    // the shuffle step below reads it.
                    ac.shuffled = shuffleCheck.isChecked();
                    ac.resetState();
                    // The auto-exit preference is written as true only when the box is checked; an
                    // unchecked box leaves any stored value unchanged.
                    if (autoExitCheck.isChecked()) {
                        AppImpl.preferences.putString("IMG_SLIDE_OPT_REM", "true");
                    }
                    // The slider gets the duration and is shuffled if asked; then the screen is
                    // kept on and the show restarts from the current image.
                    ac.slider.setDuration(ac.slideDuration);
                    if (ac.shuffled) {
                        ac.slider.shuffle();
                    }
                    ac.setKeepScreenOn(true);
                    ac.slider.restart();
                    ac.showCurrent();
                }
                return;
            }
            case 14: {
                FileBrowserDialog fileBrowserDialog = (FileBrowserDialog) this.first;
                ConnectionSpecBuilder artHandler = (ConnectionSpecBuilder) this.second;
                View artLayout = (View) this.third;
                // The chooser closes first, then the bitmap and cached URI are cleared, loaded is
                // set to true and the preview image found in artLayout is blanked.
                fileBrowserDialog.dismiss();
                artHandler.bitmap = null;
                artHandler.loaded = true;
                artHandler.cachedUri = null;
                ((ImageView) OptionDialog.findView(artLayout, Strings.media_image)).setImageBitmap(null);
                return;
            }
            case 15: {
                Activity activity9 = (Activity) this.first;
                OptionDialog dialog4 = (MessageDialog) this.second;
                Action3 callbackAction = (Action3) this.third;
                EditText input = (EditText) OptionDialog.findView(v, Strings.enter_key);
                if (!OptionDialog.hasError(activity9, input, Strings.enter_key)) {
                    // The dialog is dismissed before the callback runs, and the callback receives
                    // the entered text as built by appendEditText.
                    dialog4.dismiss();
                    callbackAction.onInput(CommonUtils.appendEditText(input, new StringBuilder(), ""));
                }
                return;
            }
            case 16: {
                TagHelper tagHelper = (TagHelper) this.first;
                ArchiveSource source = (ArchiveSource) this.second;
                ProgressDialog progressDialog = (ProgressDialog) this.third;
                // The button is disabled while this click is handled and enabled again at the end
                // of the same call.
                v.setEnabled(false);
                // Only local or remote sources are cancelled through muHandler, and the progress
                // dialog becomes cancellable only for a remote one; other sources get a not
                // supported toast when the helper has an activity.
                if (source.isLocal || source.isRemote) {
                    AppImpl.muHandler.cancel(source);
                    progressDialog.setCancelable(source.isRemote);
                } else {
                    BrowseActivity browseActivity3 = (BrowseActivity) tagHelper.activity;
                    if (browseActivity3 != null) {
                        Toaster.showToast(browseActivity3, Strings.not_supported, 0, false);
                    }
                }
                v.setEnabled(true);
                return;
            }
            case 17: {
                PreferenceActivity preferenceActivity = (PreferenceActivity) this.first;
                MiEditText customInput = (MiEditText) this.second;
                OptionDialog dialog5 = (MessageDialog) this.third;
                boolean inProgress = PreferenceActivity.updateInProgress;
                StringBuilder builder = new StringBuilder();
                String pattern = "";
                // A blank entry leaves pattern empty, which stores the default; a non-blank one
                // must pass createDateFormat or the dialog stays open after a failed toast.
                String customPattern = IntFormatter.readText(customInput, builder, "");
                if (!StringUtils2.isBlank(customPattern)) {
                    // An invalid pattern is rejected; an empty one resets to the default.
                    if (PreferenceActivity.createDateFormat(customPattern) == null) {
                        Toaster.showToast(preferenceActivity, Strings.failed, 0, false);
                        return;
                    }
                    pattern = customPattern;
                }
                AppSettings settings = AppImpl.preferences;
                SharedPreferences.Editor editor = settings.editor;
                // commit writes the pattern synchronously, and the in-memory settings take the
                // same pattern with the cached dateFormat set to null.
                editor.putString("date_pattern", pattern);
                editor.commit();
                settings.datePattern = pattern;
                settings.dateFormat = null;
                Toaster.showToast(preferenceActivity, Strings.done, 0, false);
                // resultFlags gains bit 2 and the combined value becomes the activity result, so
                // earlier bits are kept: flags 1 becomes 3.
                preferenceActivity.setResult(preferenceActivity.resultFlags |= 2);
                dialog5.dismiss();
                return;
            }
            case 18: {
                FileBrowserDialog selectedDialog = (FileBrowserDialog) this.first;
                FileInfo selectedFile = (FileInfo) this.second;
                Activity activity10 = (Activity) this.third;
                boolean inProgress = PreferenceActivity.updateInProgress;
                // The button is disabled before the work starts and is handed to TaskRunnable6
                // kind 20 together with the dialog, file and activity.
                v.setEnabled(false);
                new Thread(new TaskRunnable6(selectedDialog, selectedFile, activity10, v, (byte) 20)).start();
                return;
            }
            case 19: {
                PreferenceActivity prefActivity = (PreferenceActivity) this.first;
                String skinName = (String) this.second;
                String pathName = (String) this.third;
                boolean inProgress = PreferenceActivity.updateInProgress;
                // The name Default, in any letter case, becomes the empty string, so it then fails
                // the blank check and is never saved as a skin.
                if ("Default".equalsIgnoreCase(skinName)) {
                    skinName = "";
                }
                // A blank name or path closes the skin dialog and reports the error with the
                // current values, leaving preferences untouched.
                if (StringUtils2.isBlank(skinName) || StringUtils2.isBlank(pathName)) {
                    prefActivity.skinDialog.dismiss();
                    prefActivity.showSkinError(skinName, prefActivity.skinValues);
                    return;
                }
                java.util.List colorEntries = prefActivity.skinValues;
                // The chosen name is saved first, and the colour list is then serialized to JSON
                // and committed to the Skins preferences under that name.
                AppImpl.preferences.setSavedCustomized(skinName);
                if (!StringUtils2.isBlank(skinName)) {
                    String json = ColorResolver.serialize(colorEntries);
                    AppSettings.getPrefs("Skins").edit().putString(skinName, json).commit();
                    // A null list falls back to AppSettings.defaultList() for the in-memory copy
                    // only; the serialization above used the list as given.
                    if (colorEntries == null) {
                        colorEntries = AppSettings.defaultList();
                    }
                    AppImpl.preferences.unusedList = colorEntries;
                }
                // refreshSkins runs last, after the name and list have been stored.
                prefActivity.refreshSkins();
                return;
            }
            case 20: {
                SQLiteEditorActivity sqliteActivity = (SQLiteEditorActivity) this.first;
                MiEditText commandInput = (MiEditText) this.second;
                ArrayList customQueries = (ArrayList) this.third;
                String query = IntFormatter.readText(commandInput, new StringBuilder(), "");
                // A blank command shows a prompt toast and changes nothing.
                if (StringUtils2.isBlank(query)) {
                    Toaster.showToast(sqliteActivity, Strings.enter_command, 0, false);
                } else {
                    // Commands already stored in prefs are read first, defaulting to empty, so the
                    // new ones extend them.
                    String storedQueries = sqliteActivity.prefs.getString("queries", "");
                    boolean isFirstQuery = false;
                    // Whether the list held fewer than two entries is captured before adding, to
                    // decide afterwards whether the select all header is needed.
                    if (customQueries.size() < 2) {
                        isFirstQuery = true;
                    }
                    // Commands are separated by blank lines, and limit -1 keeps trailing empty
                    // pieces, which the blank check then skips; SELECT 1, a blank line and SELECT
                    // 2 add two commands.
                    String[] commands = query.split("\n\n", -1);
                    for (String command : commands) {
                        if (!StringUtils2.isBlank(command.trim())) {
                            // A separator is added only when text already precedes it, so the
                            // stored value never starts with a blank line.
                            if (!StringUtils2.isBlank(storedQueries)) {
                                storedQueries = storedQueries.concat("\n\n");
                            }
                            storedQueries = storedQueries.concat(command);
                            // Adds to the shared list are synchronized on the list itself.
                            synchronized (customQueries) {
                                customQueries.add(command);
                            }
                        }
                    }
                    // The header goes in at index 0 only on this transition: two new commands in
                    // an empty list give size 2 and then 3 with the header, while one command
                    // alone gives size 1 and no header.
                    if (isFirstQuery && customQueries.size() > 1) {
                        customQueries.add(0, ResHelper.getString(Strings.select_all));
                    }
                    ((MiCombo) OptionDialog.findView(v, Strings.custom)).setItemsArray((String[]) customQueries.toArray(new String[0]), null);
                    SharedPreferences.Editor editor = sqliteActivity.prefs.edit();
                    // The commands from this input are appended to the stored ones, joined by
                    // blank lines.
                    editor.putString("queries", storedQueries);
                    ClipUtil.commitEditor(editor);
                    Toaster.showToast(sqliteActivity, Strings.done, 0, false);
                }
                return;
            }
            case 21: {
                SQLiteEditorActivity editorActivity = (SQLiteEditorActivity) this.first;
                MiEditText queryInput = (MiEditText) this.second;
                MessageDialog queryDialog = (MessageDialog) this.third;
                String queryText = IntFormatter.readText(queryInput, new StringBuilder(), "");
                // A blank query is ignored without a message; otherwise ResultCallback2 receives
                // the activity, the query and the dialog through DialogHolder.
                if (!StringUtils2.isBlank(queryText)) {
                    DialogHolder.showDialog(editorActivity, true, true, new ResultCallback2(editorActivity, queryText, queryDialog));
                }
                return;
            }
            case 22: {
                SQLiteEditorActivity mixsqlActivity = (SQLiteEditorActivity) this.first;
                String deleteTable = (String) this.second;
                OptionDialog mixsqlDialog = (MessageDialog) this.third;
                // The table name passes through quoteName before being appended to DELETE FROM,
                // which removes every row but keeps the table; a null result is treated as success
                // and anything else as the error message.
                String errorMessage = mixsqlActivity.executeSql("DELETE FROM ".concat(SQLiteEditorActivity.quoteName(deleteTable)), null);
                // Any toast still showing is dismissed before the result toast.
                Toaster.dismissToast();
                if (errorMessage == null) {
                    Toaster.showToast(mixsqlActivity, Strings.done, 0, false);
                    // On success the table is reloaded, the dialog dismissed and the view
                    // refreshed, in that order; on failure the dialog stays open with the error
                    // shown.
                    mixsqlActivity.reloadTable();
                    mixsqlDialog.dismiss();
                    mixsqlActivity.refreshView();
                } else {
                    Toaster.showToast(mixsqlActivity, errorMessage, 0, false);
                }
                return;
            }
            case 23: {
                MiEditText portInput = (MiEditText) this.first;
                OptionDialog portDialog = (MessageDialog) this.second;
                ScannerDialog scannerDialog = (ScannerDialog) this.third;
                String portText = IntFormatter.readText(portInput, new StringBuilder(), "");
                if (!StringUtils2.isBlank(portText)) {
                    // Text that does not parse becomes -1 and fails the range check, as do 0 and
                    // 65536; an invalid port leaves the dialog open without a message.
                    int port = AppContext.parseIntOr(-1, portText);
                    if (port > 0 && port <= 65535) {
                        // The port goes into the static UrlParams.port and its text is saved under
                        // SEND_CONFIG_KEY before the dialog closes and the log line is added.
                        UrlParams.port = port;
                        AppImpl.preferences.putString("SEND_CONFIG_KEY", portText);
                        portDialog.dismiss();
                        scannerDialog.appendLog(ResHelper.getString(Strings.port) + ": " + portText + "  \n");
                        if (scannerDialog.scanning) {
                            // Stop the running scanners and start over on the new port.
                            ArrayList scanners = scannerDialog.scanners;
                            // The size is read once and the list is walked by index; each
                            // ScannerThread not yet interrupted is interrupted.
                            int size = scanners.size();
                            int index = 0;
                            while (index < size) {
                                Object item = scanners.get(index);
                                index++;
                                ScannerThread scanThread = (ScannerThread) item;
                                if (!scanThread.isInterrupted()) {
                                    scanThread.interrupt();
                                }
                            }
                            // Only after every scanner has been interrupted does PhaseTask kind 0
                            // start scanning again on a new thread.
                            new InterruptibleThread(new PhaseTask(scannerDialog, (byte) 0)).start();
                        }
                    }
                }
                return;
            }
            case 24: {
                TagHelper tagHelper2 = (TagHelper) this.first;
                FileBrowserDialog artDialog = (FileBrowserDialog) this.second;
                View artContainer = (View) this.third;
                // The same steps as kind 14, applied to the helper's AudioTagData: artwork and its
                // URI are cleared and artworkChanged is set, then the preview in artContainer is
                // blanked.
                artDialog.dismiss();
                AudioTagData tagData = (AudioTagData) tagHelper2.tagData;
                tagData.artwork = null;
                tagData.artworkChanged = true;
                tagData.artworkUri = null;
                ((ImageView) OptionDialog.findView(artContainer, Strings.media_image)).setImageBitmap(null);
                return;
            }
            case 25: {
                TagHelper tagHelper3 = (TagHelper) this.first;
                FileBrowserDialog artFileDialog = (FileBrowserDialog) this.second;
                FileInfo imageFile = (FileInfo) this.third;
                artFileDialog.dismiss();
                // The image's link is read here, and ActionRunnable2 kind 17 gets it along with
                // the file on a new thread after the chooser closes.
                String path = imageFile.getLink();
                new Thread(new ActionRunnable2(tagHelper3, path, imageFile, (byte) 17)).start();
                return;
            }
            case 26: {
                TagHelper tagHelper4 = (TagHelper) this.first;
                Activity activity11 = (Activity) this.second;
                FileInfo result = (FileInfo) this.third;
                // The chooser starts at the default storage path and lists only jpeg, jpg and png
                // files.
                FileBrowserDialog imageDialog = new FileBrowserDialog(activity11, ResHelper.getString(Strings.path), StorageRegistry.getDefaultPath(), false, false, Arrays.asList(new String[]{"jpeg", "jpg", "png"}));
                // FileOperation kind 19 receives the clicked view, the activity and the chooser
                // itself.
                imageDialog.callback = new FileOperation(tagHelper4, v, activity11, imageDialog, (byte) 19);
                imageDialog.buildLayout();
                // Remove is a kind 24 listener whose third argument is this clicked view, where it
                // looks up the preview image.
                imageDialog.setButton(Strings.remove, new ClickHandler2(tagHelper4, imageDialog, v, (byte) 24));
                // Export, kind 25, is offered only while the tag data already holds artwork, and
                // it carries the result FileInfo.
                if (((AudioTagData) tagHelper4.tagData).artwork != null) {
                    imageDialog.setButton(Strings.export, new ClickHandler2(tagHelper4, imageDialog, result, (byte) 25));
                }
                // No negative listener is kept, and the chooser is neither fullscreen nor showing
                // its standard buttons.
                imageDialog.negativeListener = null;
                imageDialog.setFullscreen(false);
                imageDialog.setShowButtons(false);
                return;
            }
            case 27:
                showOptionsMenu(v);
                return;
            default: {
                TextEditorActivity activity12 = (TextEditorActivity) this.first;
                SafeRadioGroup radioGroup = (SafeRadioGroup) this.second;
                MiEditor editor = (MiEditor) this.third;
                // The typed number is one-based and becomes a zero-based position, so 10 becomes
                // 9; the task is then posted with a 50 ms delay on the UI handler.
                int position = Integer.parseInt("" + ((TextView) OptionDialog.findView(v, 1234)).getText()) - 1;
                activity12.uiHandler.postDelayed(new BackgroundTask2(activity12, radioGroup, editor, position), 50L);
                return;
            }
        }
    }

    /**
     * Text editor counterpart of case 1, reading TextEditorActivity fields and using the same ids
     * for the options both share, with rows 0, 1, 3, 5, optional 6, 8, 9 and 11. Failures are
     * swallowed, so the menu then does not appear.
     */
    private final void showOptionsMenu(View v) {
        TextEditorActivity activity = (TextEditorActivity) this.first;
        Drawable yesIcon = (Drawable) this.second;
        Drawable noIcon = (Drawable) this.third;
        try {
            activity.lifecycleHelper.addDismissListener(new ToolbarPopupListener(activity, (byte) 1));
            ArrayList items = new ArrayList();
            items.add(new MenuItem2(0, activity.readOnly ? noIcon : yesIcon, ResHelper.getString(Strings.read_only)));
            items.add(new MenuItem2(1, activity.currentEditor.wrap ? yesIcon : noIcon, ResHelper.getString(Strings.line_wrap)));
            items.add(new MenuItem2(3, activity.currentEditor.showLineNumbers ? yesIcon : noIcon, ResHelper.getString(Strings.line_numbers)));
            items.add(new MenuItem2(5, activity.fullscreen ? yesIcon : noIcon, ResHelper.getString(Strings.fullscreen)));
            if (FeatureFlags.hasKeyboardOption()) {
                items.add(new MenuItem2(6, activity.noKeyboard ? yesIcon : noIcon, ResHelper.getString(Strings.no_keyboard)));
            }
            items.add(new MenuItem2(8, activity.startWithKeyboard ? yesIcon : noIcon, ResHelper.getString(Strings.start_with_keyboard)));
            items.add(new MenuItem2(9, activity.startAtEnd ? yesIcon : noIcon, ResHelper.getString(Strings.start_at_end)));
            items.add(new MenuItem2(11, activity.saveOffsets ? yesIcon : noIcon, ResHelper.getString(Strings.start_at_last_pos)));
            MenuItemAdapter menuItemAdapter = new MenuItemAdapter(activity, items, DimenIds.popup_item_height, 0);
            activity.lifecycleHelper.showMenu(menuItemAdapter, 0);
            activity.lifecycleHelper.anchorTo(v);
        } catch (Throwable th) {
        }
    }
}
