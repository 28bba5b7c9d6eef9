/*
 * A click handler for list dialogs whose behavior is chosen by the mode byte fixed at
 * construction. The five Object fields hold different things in each mode and are cast back inside
 * onAction, so a mode and the objects passed with it must match. Mode 0 moves a duplicate entry
 * into another group. Mode 1 runs the drawer's tool menu, mode 2 runs a terminal command, mode 3
 * picks a signing key type, and any other mode toggles an item in a running total.
 */
package libs;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.BaseActivity;
import com.fenbemex.activities.BrowseActivity;
import com.fenbemex.widgets.MiEditText;

import exceptions.PermissionDeniedException;

import java.util.ArrayList;

public final class MenuActionHandler extends BaseClickListener {
    /**
     * Read on every click to dispatch. Only the general constructor lets callers pick it; the
     * other two fix it at 3 and 2.
     */
    public final byte mode;
    /**
     * The field names do not describe the contents; each mode's branch in onAction shows what
     * every field holds.
     */
    public final Object owner;
    public final Object items;
    public final Object target;
    public final Object dialog;
    public final Object activity;

    /**
     * Mode 3: items, target and dialog hold the three checkboxes, and owner holds the action that
     * receives the chosen key type.
     */
    public MenuActionHandler(CheckBox selectAllCheckBox, CheckBox moveCheckBox, CheckBox copyCheckBox, Activity activity, DeferredAction deferredAction) {
        super();
        this.mode = (byte) 3;
        this.items = selectAllCheckBox;
        this.target = moveCheckBox;
        this.dialog = copyCheckBox;
        this.activity = activity;
        this.owner = deferredAction;
    }

    /**
     * General form, used for modes 0, 1 and the toggle mode. Arguments are stored in the order
     * owner, items, target, dialog, activity.
     */
    public MenuActionHandler(Object obj, ArrayList arrayList, Object obj2, Object obj3, Object obj4, byte b) {
        super();
        this.mode = b;
        this.owner = obj;
        this.items = arrayList;
        this.target = obj2;
        this.dialog = obj3;
        this.activity = obj4;
    }

    /**
     * Mode 2: owner holds the string given to HubUtils.runCommand as its third argument, and
     * target holds the command field.
     */
    public MenuActionHandler(ArrayList arrayList, MiEditText miEditText, BaseActivity baseActivity, String str, ListAlertDialog listAlertDialog) {
        super();
        this.mode = (byte) 2;
        this.items = arrayList;
        this.target = miEditText;
        this.activity = baseActivity;
        this.owner = str;
        this.dialog = listAlertDialog;
    }

    /**
     * Mode 0: target is the entry being regrouped, owner the DuplicateFinder, dialog the list
     * dialog, and activity the LabelHolder.
     */
    private final void applySelection(View view, int position) {
        DuplicateEntry selected = (DuplicateEntry) ((MenuItem2) ((ArrayList) this.items).get(position)).data[0];
        DuplicateEntry current = (DuplicateEntry) this.target;
        // Identity comparison, so choosing the entry's own row changes nothing but still closes
        // the dialog and refreshes the label.
        if (selected != current) {
            DuplicateFinder finder = (DuplicateFinder) this.owner;
            synchronized (finder.entriesLock) {
                // The id is boxed; on a List this removes the element equal to the id, not the
                // element at that index.
                finder.entriesLock.remove(Integer.valueOf(current.id));
            }
            // The entry takes the chosen entry's id as its group and the label that putEntry
            // returns.
            String label = finder.putEntry(selected);
            current.groupId = selected.id;
            current.label = label;
        }
        ((ListAlertDialog) this.dialog).dismiss();
        ((LabelHolder) this.activity).update(((DuplicateFinder) this.owner).label);
    }

    @Override
    public final void onAction(View view, int position) {
        switch (this.mode) {
            case 0:
                applySelection(view, position);
                return;
            case 1: {
                // Mode 1: owner is the drawer, activity the grid holder, items the menu rows,
                // target the grid, and dialog a path string.
                FileGridView holder = (FileGridView) this.activity;
                BookmarksDrawer drawer = (BookmarksDrawer) this.owner;
                MenuItem2 item = (MenuItem2) ((ArrayList) this.items).get(position);
                int id = item.id;
                if (id == StringResourceIds.duplicates) {
                    GridBase grid = (GridBase) this.target;
                    drawer.loadPathIfNeeded((String) this.dialog, grid);
                } else if (id == StringResourceIds.analyze) {
                    BrowseActivity a = drawer.activity;
                    String string = LocaleStrings.get(StringResourceIds.analyze);
                    String string2 = LocaleStrings.get(StringResourceIds.no_item);
                    Class[] clsArr = {AnalyzeScanner.class};
                    Asn1Tag tag = new Asn1Tag((byte) 10);
                    Object[] os = {holder.getIAdapter().currentPath};
                    ScannerDialog scanner = new ScannerDialog(a, string, string2, clsArr, true, tag, os);
                    scanner.adapter.setItemActions(new ScanCancelListener(a, scanner), IconUtils.getDrawable(DrawableIds.icon_cancel, false, true), StringResourceIds.remove);
                    scanner.cancelable = false;
                    scanner.setShowProgress(true);
                    scanner.setCanceledOnTouchOutside(false);
                    scanner.show();
                } else if (id != StringResourceIds.generate_thumbnails) {
                    if (id == StringResourceIds.remnants) {
                        BrowseActivity a = drawer.activity;
                        // Unlike the analysis scan, this dialog gets a cancel listener and a
                        // remove-all button, and its results flow through ProgressCallback via
                        // ActionHandler2.
                        ProgressCallback callback = new ProgressCallback(drawer, holder, (byte) 1);
                        String string = LocaleStrings.get(StringResourceIds.remnants);
                        String string2 = LocaleStrings.get(StringResourceIds.no_item);
                        Class[] clsArr = {RemnantFilter.class};
                        ActionHandler2 handler = new ActionHandler2(callback, (byte) 16);
                        Object[] os = {holder.getIAdapter().currentPath};
                        ScannerDialog scanner = new ScannerDialog(a, string, string2, clsArr, false, handler, os);
                        scanner.cancelListener = new ClickActionListener(scanner, a, (byte) 0);
                        scanner.adapter.setItemActions(new RemnantEditClickListener(a, scanner), IconUtils.getDrawable(DrawableIds.icon_cancel, false, true), StringResourceIds.remove);
                        scanner.cancelable = false;
                        scanner.setShowProgress(true);
                        scanner.setCanceledOnTouchOutside(false);
                        scanner.setExtraButton(StringResourceIds.remove_all);
                        scanner.show();
                    } else if (id == StringResourceIds.files) {
                        HubUtils.showFiles(drawer.activity);
                    }
                }
                return;
            }
            case 2: {
                // Mode 2: each row carries its key as data[0], and the command is read from the
                // edit field.
                String key = (String) ((MenuItem2) ((ArrayList) this.items).get(position)).data[0];
                StringBuilder builder = new StringBuilder();
                String command = IntFormatter.readText((MiEditText) this.target, builder, "");
                try {
                    if (HubUtils.runCommand((BaseActivity) this.activity, key, (String) this.owner, command)) {
                        // The command is stored only when runCommand returns true, and the key
                        // only if the remember box is also checked. The dialog still closes after
                        // a false result.
                        AppImpl.preferences.putString("TERMINAL_CMD", command);
                        if (((CheckBox) OptionDialog.findView(view, StringResourceIds.remember)).isChecked()) {
                            AppImpl.preferences.putString("TERMINAL_KEY", key);
                        }
                    }
                    ((ListAlertDialog) this.dialog).dismiss();
                } catch (PermissionDeniedException e) {
                    // the dialog stays open when permission is denied
                }
                return;
            }
            case 3: {
                DeferredAction action = (DeferredAction) this.owner;
                CompoundButton third = (CheckBox) this.dialog;
                CompoundButton second = (CheckBox) this.target;
                CompoundButton first = (CheckBox) this.items;
                int zero = Defaults.ZERO;
                String keyType;
                // Row 1, and any row not listed, maps to AUTO; rows 0 and 2 to 5 map to the named
                // types.
                switch (position) {
                    case 0:
                        keyType = "CUSTOM";
                        break;
                    case 2:
                        keyType = "PLATFORM";
                        break;
                    case 3:
                        keyType = "MEDIA";
                        break;
                    case 4:
                        keyType = "SHARED";
                        break;
                    case 5:
                        keyType = "TESTKEY";
                        break;
                    default:
                        keyType = "AUTO";
                        break;
                }
                // If none of the three checkboxes is checked, the tap is ignored and nothing opens
                // or runs.
                if (first.isChecked() || second.isChecked() || third.isChecked()) {
                    if (keyType.equalsIgnoreCase("CUSTOM")) {
                        Activity activity = (Activity) this.activity;
                        boolean checked = first.isChecked();
                        boolean checked2 = second.isChecked();
                        boolean checked3 = third.isChecked();
                        String decodedSecond = "";
                        // stored as "first|second|path" with an optional "|index" at the end
                        String data = AppImpl.preferences.getString("KEYSTORE_DATA", null);
                        int firstSeparator;
                        String password;
                        String keyPath;
                        int keyIndex;
                        // Saved values are used only when the first '|' sits past index 0;
                        // otherwise every field starts empty. For "P|S|/k.jks|2", the first
                        // separator is at 1 and the second at 3, the last is at 10 and the path
                        // starts at 4. Since 10 > 4, the path is "/k.jks" and the index is 2.
                        // Without "|2", the last '|' is at 3, which is not past 4, so the whole
                        // tail is the path and the index is 0.
                        if (!StringUtils2.isEmpty(data) && (firstSeparator = data.indexOf('|')) > 0) {
                            int secondStart = firstSeparator + 1;
                            int secondSeparator = data.indexOf('|', secondStart);
                            String encodedPassword = data.substring(0, firstSeparator);
                            String encodedSecond = data.substring(secondStart, secondSeparator);
                            int lastSeparator = data.lastIndexOf('|');
                            int pathStart = secondSeparator + 1;
                            if (lastSeparator > pathStart) {
                                keyPath = data.substring(pathStart, lastSeparator);
                                lastSeparator++;
                                keyIndex = AppContext.parseIntOrDefault(0, data.substring(lastSeparator));
                            } else {
                                keyPath = data.substring(pathStart);
                                keyIndex = 0;
                            }
                            // The decoding key comes from the hash of keyPath passed through
                            // ByteArrays.randomBytes for 16 bytes, so it depends on the stored
                            // path. It decodes both the password and the second field.
                            String key = StringUtils2.toStringSafely(ByteArrays.randomBytes(16, StringUtils2.toBytesSafely("" + StringUtils2.hashString(keyPath), Charsets.utf8)), CharsetHolder.utf8);
                            password = ByteCodec2.decodeWithKey(encodedPassword, key);
                            decodedSecond = ByteCodec2.decodeWithKey(encodedSecond, key);
                        } else {
                            password = "";
                            keyPath = "";
                            keyIndex = 0;
                        }
                        String title = LocaleStrings.get(StringResourceIds.keystore);
                        MessageDialog c = new MessageDialog(activity, title, null, 0);
                        c.addChoice(StringResourceIds.key_type, new String[]{"", "", "", ""});
                        c.addSeparator();
                        c.addInput(StringResourceIds.enter_key_path, -1, keyPath, null, -1, -1, false, true);
                        // The find button uses ClickHandler3 in mode 11.
                        c.addButton(StringResourceIds.find, "", 1001, new ClickHandler3(activity, (byte) 11), null, null, 0, 0, 0, 16, ScreenUtil.padding10 * 6);
                        c.lastView = null;
                        c.addInput(StringResourceIds.enter_pass, 129, password, null, -1, -1, true, true);
                        // Both buttons share one SingerClickListener setup and differ only in the
                        // final mode byte. Auto-dismiss is off for both, so these listeners decide
                        // when the dialog closes.
                        c.positiveListener = new SingerClickListener(activity, keyType, c, decodedSecond, action, keyIndex, checked, checked2, checked3, (byte) 0);
                        c.cancelListener = new SingerClickListener(activity, keyType, c, decodedSecond, action, keyIndex, checked, checked2, checked3, (byte) 1);
                        c.dismissOnPositive = false;
                        c.dismissOnCancel = false;
                        c.setNeutralText(StringResourceIds.new1);
                        c.show();
                    } else {
                        Boolean b = first.isChecked();
                        Boolean b1 = second.isChecked();
                        Boolean b2 = third.isChecked();
                        // Non-custom types skip the dialog and run the action at once with an
                        // 11-slot argument array, with the checkbox states in slots 7 to 9.
                        action.execute(new Object[]{keyType, "", "", "", "", Boolean.FALSE, Boolean.TRUE, b, b1, b2, null});
                    }
                }
                return;
            }
            default: {
                // Toggle mode: target is the checked icon, dialog the unchecked icon, activity the
                // TorrentInfo total, and owner the DialogRef whose text is refreshed.
                MenuItem2 item = (MenuItem2) ((ArrayList) this.items).get(position);
                Drawable drawable = item.getIcon();
                Drawable checkedIcon = (Drawable) this.target;
                // Checked state is inferred by comparing the current icon with the checked icon by
                // reference, so the icon itself records the state.
                boolean z = drawable != checkedIcon;
                item.icon = z ? checkedIcon : (Drawable) this.dialog;
                item.setChecked(z);
                ShareUtils.announceCheckedState(z);
                LabeledTimestamp entry = (LabeledTimestamp) item.getExtra(0);
                TorrentInfo stats = (TorrentInfo) this.activity;
                TorrentInfo updated;
                if (z) {
                    stats.add(entry);
                    updated = (TorrentInfo) this.activity;
                    // With totalSize 100 and a timestamp of 40, checking gives 140 and unchecking
                    // returns it to 100.
                    updated.totalSize += entry.timestamp;
                } else {
                    synchronized (stats.entries) {
                        stats.entries.remove(entry);
                    }
                    updated = (TorrentInfo) this.activity;
                    updated.totalSize -= entry.timestamp;
                }
                ((ListAlertDialog) ((DialogRef) this.owner).dialog).updateText(DialogRef.describe(updated), false);
                return;
            }
        }
    }
}
