/*
 * Serves several dialogs with one click listener: the byte type, fixed at construction, picks the
 * branch of onClick that runs, and the six untyped slots hold that branch's arguments. The typed
 * constructors set type to 2, 3 or 6 and fill the slots where their branch reads them. The
 * seven-argument constructor accepts any type and is the only one here that reaches branches 0, 1,
 * 4, 5 and the default. Each branch casts the slots back, so a slot of the wrong kind fails with
 * ClassCastException at click time. Branch 4 can create a type 5 listener for a follow-up
 * key-password dialog.
 */
package libs;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.BaseActivity;
import com.fenbemex.activities.BrowseActivity;
import com.fenbemex.widgets.MiCombo;
import com.fenbemex.widgets.MiEditText;
import com.fenbemex.widgets.MiTextView;

import java.io.InputStream;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Properties;

public final class DialogClickListener2 implements android.view.View.OnClickListener {
    /**
     * Argument slots whose meaning depends on type; the casts at the top of each onClick branch
     * are the only record of what each slot must hold.
     */
    public final java.lang.Object first;
    public final java.lang.Object second;
    public final java.lang.Object third;
    public final java.lang.Object fourth;
    public final java.lang.Object fifth;
    public final java.lang.Object sixth;
    /**
     * Selects the onClick branch: 0 to 6 each have a case, and any other value runs the default
     * branch, which checks or unchecks every list item.
     */
    public final byte type;

    /**
     * Type 2, playlist export: the six parameters fill the slots in order, matching the casts in
     * case 2.
     */
    public DialogClickListener2(Activity activity, ArrayList items, java.lang.String name, CheckBox box, MessageDialog dialog, BookmarksDrawer drawer) {
        type = 2;
        first = activity;
        second = items;
        third = name;
        fourth = box;
        fifth = dialog;
        sixth = drawer;
    }

    /**
     * Type 3, alias deletion: the password goes to fourth, the store type to third, the activity
     * to fifth and the alias map to sixth, which is where case 3 reads them.
     */
    public DialogClickListener2(android.view.View view, FileInfo file, char[] password, java.lang.String alias, HashMap map, Activity activity) {
        type = 3;
        first = view;
        second = file;
        fourth = password;
        third = alias;
        sixth = map;
        fifth = activity;
    }

    /**
     * Builds a listener for any type; the value is not checked, so anything outside 0 to 6 runs
     * the default branch.
     */
    public DialogClickListener2(java.lang.Object first, java.lang.Object second, java.lang.Object third, java.lang.Object fourth, java.lang.Object fifth, java.lang.Object sixth, byte type) {
        this.type = type;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        // fifth and sixth are stored crosswise: case 4 passes the key name as the fifth argument
        // and the dialog as the sixth, and case 5 reads the key name from sixth and the dialog
        // from fifth.
        this.sixth = fifth;
        this.fifth = sixth;
    }

    /**
     * Type 6, tag editing: tags goes to fourth and the dialog to fifth, matching the casts in case
     * 6.
     */
    public DialogClickListener2(TagHelper tagEditor, FileInfo file, Activity activity, MessageDialog dialog, HashSet tags, LinkedHashSet extraTags) {
        type = 6;
        first = tagEditor;
        second = file;
        third = activity;
        fifth = dialog;
        fourth = tags;
        sixth = extraTags;
    }

    @Override
    public final void onClick(android.view.View view) {
        // Slots are copied to locals once; each branch then casts only the ones it uses.
        byte kind = type;
        java.lang.Object fifth = this.fifth;
        java.lang.Object sixth = this.sixth;
        java.lang.Object fourth = this.fourth;
        java.lang.Object third = this.third;
        java.lang.Object second = this.second;
        java.lang.Object first = this.first;
        switch (kind) {
            // Archive branch: validates the enter_key field and, only on valid input, posts the
            // archive task and dismisses the dialog; with invalid input nothing is posted or
            // dismissed.
            case 0: {
                BlockSink blockSink = (BlockSink) first;
                ArchiveSource source = (ArchiveSource) second;
                java.lang.String name = (java.lang.String) third;
                ArchiveOptions options = (ArchiveOptions) fourth;
                Properties properties = (Properties) sixth;
                OptionDialog dialog = (MessageDialog) fifth;
                EditText text = (EditText) OptionDialog.findView(view, StringResourceIds.enter_key);
                if (!OptionDialog.hasInvalidInput((BrowseActivity) blockSink.activity, text, StringResourceIds.enter_key)) {
                    java.lang.String input = text.getText().toString();
                    // The task is posted to blockSink's handler with a 300 ms delay instead of
                    // running here, and it receives the typed text.
                    blockSink.handler.postDelayed(new ArchiveDispatchTask(blockSink, source, name, options, input, properties, (byte) 1), 300L);
                    dialog.dismiss();
                }
                return;
            }
            // Command branch: runs only when the command field passes validation.
            case 1: {
                Activity activity = (Activity) first;
                MiEditText text = (MiEditText) second;
                FileGridView grid = (FileGridView) third;
                FileInfo file = (FileInfo) fourth;
                MiTextView outputView = (MiTextView) sixth;
                MiTextView errorView = (MiTextView) fifth;
                if (!OptionDialog.hasInvalidInput(activity, text, StringResourceIds.enter_command)) {
                    // The field is disabled before the command starts so its text can't change
                    // while the command runs; this branch does not re-enable it, and UiCallback is
                    // handed the field.
                    text.setEnabled(false);
                    java.lang.String s = IntFormatter.appendText(text, new StringBuilder(), "");
                    // The command text is logged as an EXEC_CMD event before it runs.
                    AppImpl.preferences.logEvent("EXEC_CMD", s);
                    // The callback gets the field and both result views. The command runs in a
                    // TaskRunnable6 on a new InterruptibleThread, which is also stored in
                    // HubUtils.worker and replaces any earlier reference there.
                    UiCallback callback = new UiCallback(text, outputView, errorView, (byte) 3);
                    (HubUtils.worker = new InterruptibleThread(new TaskRunnable6(file, s, grid, callback, (byte) 13))).start();
                }
                return;
            }
            // Playlist branch: runs only when the entered name passes validation.
            case 2: {
                Activity activity = (Activity) first;
                ArrayList items = (ArrayList) second;
                java.lang.String name = (java.lang.String) third;
                CheckBox box = (CheckBox) fourth;
                MessageDialog dialog = (MessageDialog) fifth;
                BookmarksDrawer drawer = (BookmarksDrawer) sixth;
                EditText text = (EditText) OptionDialog.findView(view, StringResourceIds.enter_name);
                if (!OptionDialog.hasInvalidInput(activity, text, StringResourceIds.enter_name)) {
                    java.lang.String input = text.getText().toString();
                    // The clicked view is disabled before the export thread starts.
                    // PlaylistExporter receives that view along with the entered name, items,
                    // third-slot name, checkbox, activity, dialog and drawer.
                    view.setEnabled(false);
                    new InterruptibleThread(new PlaylistExporter(input, items, name, box, activity, view, dialog, drawer)).start();
                }
                return;
            }
            // Alias-deletion branch: removes the combo's selected alias from the key store file at
            // file.path and refreshes the combo.
            case 3: {
                android.view.View root = (android.view.View) first;
                FileInfo file = (FileInfo) second;
                char[] password = (char[]) fourth;
                java.lang.String storeType = (java.lang.String) third;
                HashMap aliases = (HashMap) sixth;
                Activity activity = (Activity) fifth;
                MiCombo aliasCombo = (MiCombo) OptionDialog.findView(root, StringResourceIds.alias);
                StringBuilder builder = new StringBuilder();
                // The alias is the label of the combo's selected item, built into a fresh
                // StringBuilder.
                java.lang.String selectedAlias = BuilderUtil.buildLabel((MenuItem2) aliasCombo.getSelectedItem(), builder, "");
                try {
                    InputStream input = file.openInputStream(0L);
                    java.lang.String location = file.path;
                    // The store is loaded with the slot's password and store type, the entry is
                    // deleted, and the store is written back to the same path with the same
                    // password.
                    KeyStore keyStore = KeyUtils.loadKeyStore(input, password, storeType);
                    keyStore.deleteEntry(selectedAlias);
                    KeyStoreUtils.writeKeyStore(new KeyTypeHolder((byte) 5), location, keyStore, password);
                    // The map and the combo change only after the write returns, so a failure
                    // anywhere above leaves both as they were.
                    aliases.remove(selectedAlias);
                    aliasCombo.setItems(KeyStoreUtils.buildCertificateItems(aliases), null);
                    aliasCombo.setSelection(new ArrayList(aliases.keySet()).indexOf(selectedAlias));
                } catch (Exception e) {
                    AppLog.errorTagged("Singer", StringUtils.stackTraceOf(e));
                    Toaster.show(activity, StringResourceIds.failed, 0, false);
                }
                return;
            }
            // Key-pair export branch: an empty alias combo only shows a no-item toast.
            case 4: {
                Activity activity = (Activity) first;
                char[] password = (char[]) second;
                java.lang.String storeType = (java.lang.String) third;
                FileInfo file = (FileInfo) fourth;
                char[] storePassword = (char[]) sixth;
                java.lang.String keyName = (java.lang.String) fifth;
                MiCombo aliasCombo = (MiCombo) OptionDialog.findView(view, StringResourceIds.alias);
                if (aliasCombo.getItemCount() == 0) {
                    Toaster.cancelAll();
                    Toaster.show(activity, StringResourceIds.no_item, 0, false);
                } else if (aliasCombo.getItemCount() != 0) {
                    StringBuilder builder = new StringBuilder();
                    java.lang.String selected = BuilderUtil.buildLabel((MenuItem2) aliasCombo.getSelectedItem(), builder, "");
                    // Without a key password, a second dialog asks for one and its OK button runs
                    // a type 5 listener; with one, the pair is exported at once.
                    if (password == null) {
                        OptionDialog dialog = new MessageDialog(activity, storeType, null, 0);
                        dialog.addLimitedInput(StringResourceIds.enter_key_pass, 129, 300, true);
                        // The selected alias goes in as the third argument, so case 5's export
                        // call gets the same arguments as the direct call below, with the typed
                        // key password in place of password.
                        DialogClickListener2 listener = new DialogClickListener2(activity, file, selected, storePassword, keyName, dialog, (byte) 5);
                        OptionDialog dialog3 = dialog;
                        dialog3.okListener = listener;
                        // The dialog stays open on OK; case 5 dismisses it only after a successful
                        // export.
                        dialog3.dismissOnOk = false;
                        dialog3.show(false);
                    } else {
                        KeyStoreUtils.exportKeyPair(activity, file, selected, storePassword, password, keyName);
                    }
                }
                return;
            }
            // Key-password branch, built by case 4: the third slot holds the alias case 4
            // selected, and the fourth holds the store password.
            case 5: {
                Activity activity = (Activity) first;
                FileInfo file = (FileInfo) second;
                java.lang.String storeType = (java.lang.String) third;
                char[] password = (char[]) fourth;
                java.lang.String keyName = (java.lang.String) sixth;
                OptionDialog dialog = (MessageDialog) fifth;
                EditText text = (MiEditText) OptionDialog.findView(view, StringResourceIds.enter_key_pass);
                // Because of &&, the export runs only once the input is valid, and the dialog
                // closes only if exportKeyPair returns true; a failed export leaves it open for
                // another try.
                if (!OptionDialog.hasInvalidInput(activity, text, StringResourceIds.enter_key_pass)
                        && KeyStoreUtils.exportKeyPair(activity, file, storeType, password, text.getText().toString().toCharArray(), keyName)) {
                    dialog.dismiss();
                }
                return;
            }
            // Tag-saving branch: copies each input field into the helper's AudioTagData, reads the
            // option controls, and hands the work to CacheUploader.
            case 6: {
                TagHelper tagEditor = (TagHelper) first;
                FileInfo file = (FileInfo) second;
                Activity activity = (Activity) third;
                MessageDialog dialog = (MessageDialog) fifth;
                HashSet tags = (HashSet) fourth;
                LinkedHashSet extraTags = (LinkedHashSet) sixth;
                // Only paths that StorageRegistry.isRemoteOrCloud accepts are saved; any other
                // path gets a not-supported toast and nothing else happens.
                if (!StorageRegistry.isRemoteOrCloud(file.path)) {
                    Toaster.cancelAll();
                    Toaster.show(activity, StringResourceIds.not_supported, 0, false);
                } else {
                    // Each input field is matched to an AudioTagData field by its view id. Ids not
                    // listed are ignored, and an empty list changes nothing.
                    ArrayList list = dialog.getInputFields();
                    int size = list.size();
                    int index = 0;
                    while (index < size) {
                        java.lang.Object item = list.get(index);
                        index++;
                        EditText text = (EditText) item;
                        java.lang.String s = text.getText().toString();
                        int id = text.getId();
                        if (id == StringResourceIds.meta_title) {
                            ((AudioTagData) tagEditor.tagData).title = s;
                            continue;
                        }
                        if (id == StringResourceIds.meta_track) {
                            ((AudioTagData) tagEditor.tagData).track = s;
                            continue;
                        }
                        if (id == StringResourceIds.meta_artist) {
                            ((AudioTagData) tagEditor.tagData).artist = s;
                            continue;
                        }
                        if (id == StringResourceIds.meta_comment) {
                            ((AudioTagData) tagEditor.tagData).comment = s;
                            continue;
                        }
                        if (id == StringResourceIds.meta_lyrics) {
                            ((AudioTagData) tagEditor.tagData).lyrics = s;
                            continue;
                        }
                        if (id == ResourceIds2.meta_itunes_norm) {
                            ((AudioTagData) tagEditor.tagData).itunesNorm = s;
                            continue;
                        }
                        if (id == ResourceIds2.meta_itunes_smpb) {
                            ((AudioTagData) tagEditor.tagData).itunesSmpb = s;
                            continue;
                        }
                        if (id == StringResourceIds.meta_custom_tag) {
                            ((AudioTagData) tagEditor.tagData).customTag = s;
                            continue;
                        }
                        if (id == StringResourceIds.meta_album_artist) {
                            ((AudioTagData) tagEditor.tagData).albumArtist = s;
                            continue;
                        }
                        if (id == StringResourceIds.meta_album) {
                            ((AudioTagData) tagEditor.tagData).album = s;
                            continue;
                        }
                        if (id == StringResourceIds.meta_year) {
                            ((AudioTagData) tagEditor.tagData).year = s;
                            continue;
                        }
                        if (id == StringResourceIds.meta_genre) {
                            ((AudioTagData) tagEditor.tagData).genre = s;
                            continue;
                        }
                        if (id == StringResourceIds.meta_composer) {
                            ((AudioTagData) tagEditor.tagData).composer = s;
                            continue;
                        }
                        if (id == StringResourceIds.meta_publisher) {
                            ((AudioTagData) tagEditor.tagData).publisher = s;
                            continue;
                        }
                        if (id == StringResourceIds.meta_encoder) {
                            ((AudioTagData) tagEditor.tagData).encodedBy = s;
                            continue;
                        }
                        if (id == StringResourceIds.meta_author_url) {
                            ((AudioTagData) tagEditor.tagData).url = s;
                            continue;
                        }
                        if (id == StringResourceIds.meta_copyright) {
                            ((AudioTagData) tagEditor.tagData).copyright = s;
                            continue;
                        }
                        if (id == StringResourceIds.meta_disc) {
                            ((AudioTagData) tagEditor.tagData).disc = s;
                            continue;
                        }
                        if (id == StringResourceIds.meta_season) {
                            ((AudioTagData) tagEditor.tagData).season = s;
                            continue;
                        }
                        if (id == StringResourceIds.meta_episode) {
                            ((AudioTagData) tagEditor.tagData).episode = s;
                            continue;
                        }
                        if (id == StringResourceIds.meta_director) {
                            ((AudioTagData) tagEditor.tagData).director = s;
                            continue;
                        }
                        // No continue is needed on this last test, since the loop body ends here.
                        if (id == StringResourceIds.meta_writer) {
                            ((AudioTagData) tagEditor.tagData).writer = s;
                        }
                    }
                    // Each option control is looked up in the clicked view and may be missing; a
                    // missing checkbox counts as unchecked.
                    CompoundButton extractBox = (CheckBox) OptionDialog.findView(view, StringResourceIds.extract_data);
                    boolean extractData = extractBox != null && extractBox.isChecked();
                    StringBuilder builder = new StringBuilder();
                    // The helper's signer field is read as text and passed to CacheUploader.
                    java.lang.String s = IntFormatter.appendText((MiEditText) tagEditor.signer, builder, "");
                    CompoundButton autoRenameBox = (CheckBox) OptionDialog.findView(view, StringResourceIds.meta_auto_rename);
                    boolean autoRename = autoRenameBox != null && autoRenameBox.isChecked();
                    MiCombo versionCombo = (MiCombo) OptionDialog.findView(view, StringResourceIds.meta_version);
                    // A missing combo or a negative selected index leaves tagVersion as it was.
                    if (versionCombo != null && versionCombo.getSelectedIndex() >= 0) {
                        ((AudioTagData) tagEditor.tagData).tagVersion = versionCombo.getSelectedIndex();
                    }
                    CompoundButton coversBox = (CheckBox) OptionDialog.findView(view, StringResourceIds.meta_remove_covers);
                    int removeCovers = coversBox != null && coversBox.isChecked() ? 1 : 0;
                    CompoundButton removeAllBox = (CheckBox) OptionDialog.findView(view, StringResourceIds.remove_all);
                    int removeAllFlag;
                    if (removeAllBox != null && removeAllBox.isChecked()) {
                        removeAllFlag = 1;
                    } else {
                        removeAllFlag = 0;
                    }
                    // With remove-all checked, no AudioTagData is passed and removeTags is true.
                    // Remove-covers alone also sets removeTags but still passes the edited tags.
                    AudioTagData tagData = removeAllFlag != 0 ? null : (AudioTagData) tagEditor.tagData;
                    boolean removeTags = removeAllFlag != 0 || removeCovers != 0;
                    FileGridView grid = BaseActivity.holder;
                    // When no current activity exists, null is passed to both DialogHolder.open
                    // and CacheUploader.
                    BaseActivity current = AppContext.currentActivity;
                    if (current == null) {
                        current = null;
                    }

                    TagHelper helper;
                    // The upload runs through DialogHolder.open with the current activity;
                    // tagEditor is kept as helper for the callback check below.
                    DialogHolder.open(current, true, true, new CacheUploader(helper = tagEditor, extraTags, tags, tagData, extractData, removeTags, autoRename, s, current));
                    // Set only on this path, after the hand-off; the not-supported path leaves
                    // dismissOnOk unchanged.
                    dialog.dismissOnOk = true;
                    // The callback the helper was made with (kept in checker) is run only when present, after
                    // the upload has been handed off.
                    Action4 action = (Action4) helper.checker;
                    if (action != null) {
                        action.execute();
                    }
                }
                return;
            }
            // Select-all branch for any other type: the selection is cleared, then every item is
            // either added with its timestamp or left out, and each item's icon and checked state
            // follow.
            default: {
                DialogRef holder = (DialogRef) first;
                TorrentInfo selection = (TorrentInfo) second;
                java.lang.String title = (java.lang.String) third;
                ArrayList items = (ArrayList) fourth;
                Drawable selectedIcon = (Drawable) sixth;
                Drawable normalIcon = (Drawable) fifth;
                // Clearing first lets the loop rebuild the selection from scratch in either
                // direction, so no item is counted twice.
                selection.selected.clear();
                // If the neutral button's text equals title, ignoring case, every item is unchecked and
                // totalSize becomes 0. Otherwise every stamp is added and its timestamp summed, so
                // timestamps 10 and 25 give 35.
                boolean isAll = ((ListAlertDialog) holder.dialog).cancelButton.getText().toString().equalsIgnoreCase(title);
                boolean select = !isAll;
                int size = items.size();
                int index = 0;
                long total = 0L;
                while (index < size) {
                    java.lang.Object item = items.get(index);
                    index++;
                    MenuItem2 menuItem = (MenuItem2) item;
                    // Each item's first entry is taken as its LabeledTimestamp; that is what joins
                    // the selection and feeds the total.
                    LabeledTimestamp stamp = (LabeledTimestamp) menuItem.getItemAt(0);
                    if (!isAll) {
                        selection.add(stamp);
                        total += stamp.timestamp;
                    }
                    // Checked items get the icon from the sixth slot, and unchecked ones get the
                    // icon from the fifth.
                    menuItem.icon = !isAll ? selectedIcon : normalIcon;
                    menuItem.setChecked(select);
                    // selected is set to true on every item, whichever way the toggle went.
                    menuItem.selected = true;
                }
                selection.totalSize = !isAll ? total : 0L;
                ((ListAlertDialog) holder.dialog).listView.invalidateViews();
                ((ListAlertDialog) holder.dialog).updateSelectionInfo(DialogRef.describe(selection), false);
                // After the list is redrawn and the summary refreshed from selection, the title
                // shows title when items were selected and the all string when they were cleared.
                ListAlertDialog listDialog = (ListAlertDialog) holder.dialog;
                if (!isAll) {
                    listDialog.setTitleText(title);
                } else {
                    listDialog.setTitleText(ResHelper.getString(StringResourceIds.all));
                }
                // The clicked view is invalidated last so it redraws with the new state.
                view.invalidate();
                return;
            }
        }
    }
}
