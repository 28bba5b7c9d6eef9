/*
 * Handles a button pick, routed by mode. Mode 0 runs an ActionTask through DialogHolder. Any other
 * mode opens a dialog for creating an encrypted volume: button 0 opens the gocryptfs form and
 * button 1 opens the EncFS form, while any other button does nothing. Each form picks defaults
 * from FileUtil's device level checks and builds its widgets row by row. It then gives all of
 * them, the defaults, the listener and a Pair3 of this listener and the grid to its OK listener.
 */
package libs;

import android.text.InputFilter;
import android.widget.CheckBox;

import com.fenbemex.activities.BrowseActivity;
import com.fenbemex.widgets.MiCombo;
import com.fenbemex.widgets.MiEditText;

import java.util.ArrayList;
import java.util.regex.Pattern;

public final class EncryptionDialogListener extends BaseClickListener {
    public final FileGridView listener;
    public final BookmarksDrawer host;
    /**
     * Zero selects the task path; every other value selects the volume dialogs.
     */
    public final byte mode;

    public EncryptionDialogListener(BookmarksDrawer host, FileGridView listener, byte mode) {
        this.mode = mode;
        this.host = host;
        this.listener = listener;
    }

    @Override
    public final void onPick(android.view.View view, int buttonId) {
        switch (this.mode) {
            case 0:
                // The task's flag is true only when the first button was picked.
                DialogHolder.runTask(host.activity, true, true, new ActionTask(host, buttonId == 0, listener));
                return;
            default:
                // Button 0 falls through to the gocryptfs form below; only button 1 builds the
                // EncFS form here.
                if (buttonId != 0) {
                    if (buttonId == 1) {
                        BrowseActivity currentActivity = host.activity;
                        Pair3 callback = new Pair3(this, listener);
                        Pattern pattern = EncfsHelper.pattern;

                        // Default iteration count, highest level first
                        int defaultIterations;
                        // The first check that passes decides the value, so a device failing this
                        // check but passing isHighRange gets 100000; one passing none gets 7000.
                        if (FileUtil.isBackgroundPreloaderThreadsRepeat()) {
                            defaultIterations = 150000;
                        } else if (FileUtil.isHighRange()) {
                            defaultIterations = 100000;
                        } else if (FileUtil.isUpperMidRange()) {
                            defaultIterations = 70000;
                        } else if (FileUtil.isBackgroundThreadPriorityLevel()) {
                            defaultIterations = 30000;
                        } else if (FileUtil.isLowMidRange()) {
                            defaultIterations = 15000;
                        } else {
                            defaultIterations = 7000;
                        }

                        MessageDialog dialog = new MessageDialog(currentActivity, ResHelper.getString(StringResourceIds.encfs), "", 0);
                        dialog.setOkLabelById(StringResourceIds.ok);
                        dialog.setCancelable(true);
                        // With dismissOnOk cleared, pressing OK does not by itself close the
                        // dialog; the dialog is passed to the OK listener.
                        dialog.dismissOnOk = false;
                        dialog.addLayout();
                        dialog.addTextRow(193, BuilderUtil.appendLabel(StringResourceIds.algorithm, ":   AES 16 bytes block", new StringBuilder()), false, -2);
                        // Each row is opened by addLayout and ended by resetting currentRow to
                        // null before the next one starts.
                        dialog.currentRow = null;
                        dialog.addLayout();
                        dialog.addTextRow(198, BuilderUtil.appendLabel(StringResourceIds.key_size, ":   ", new StringBuilder()), false, -2);
                        // Initial index 2 preselects 256 as the key size.
                        MiCombo combo = dialog.addComboBoxItems(StringResourceIds.key_size, 2, new Integer[]{128, 192, 256}, ScreenUtil.densityUnit * 5, false, null, false);
                        dialog.currentRow = null;
                        dialog.addLayout();
                        dialog.addTextRow(191, BuilderUtil.appendLabel(StringResourceIds.filename_encoding, ":   ", new StringBuilder()), false, -2);
                        // Initial index 0 preselects BLOCK32.
                        MiCombo combo2 = dialog.addComboBoxItems(StringResourceIds.filename_encoding, 0, new java.lang.Object[]{"BLOCK32", "BLOCK", "STREAM"}, -2, false, null, false);
                        dialog.currentRow = null;
                        int i = StringResourceIds.external_iv_chaning;
                        CheckBox externalIvBox = dialog.addCheckBox(i, ResHelper.getString(i), false, false, null, 0, -1);
                        i = StringResourceIds.chained_name_iv;
                        CheckBox chainedIvBox = dialog.addCheckBox(i, ResHelper.getString(i), false, true, null, 0, -1);
                        i = StringResourceIds.allow_holes;
                        CheckBox holesBox = dialog.addCheckBox(i, ResHelper.getString(i), true, true, null, 0, -1);
                        dialog.addLayout();
                        CheckBox uniqueIvBox = dialog.addCheckBox(StringResourceIds.unique_iv, BuilderUtil.appendLabel(StringResourceIds.unique_iv, "    ", new StringBuilder()), true, true, null, 0, -2);
                        i = StringResourceIds.iterations;
                        // Prefilled with the chosen default; the length filter caps it at six
                        // characters and only digits are accepted, so the largest value that can
                        // be typed is 999999.
                        MiEditText iterationsText = dialog.addEditText(i, ResHelper.getString(i), true, 2,
                                java.lang.String.valueOf(defaultIterations), new InputFilter[]{new InputFilter.LengthFilter(6)},
                                "0123456789", -1, -1, false, ScreenUtil.densityUnit * 8, null, true, true);
                        dialog.currentRow = null;
                        // Name field first, then the key and its confirmation, in the order the OK
                        // listener reads them.
                        dialog.addInputWithFilters(StringResourceIds.enter_name, 16385, null, OptionDialog.defaultFilters(), -1, -1, false, true);
                        dialog.addNumericInput(StringResourceIds.enter_key);
                        dialog.addNumericInput(StringResourceIds.reenter);
                        // The default iteration count is passed along with the text field.
                        dialog.okListener = new EncfsDialogActionListener(currentActivity, combo, combo2, externalIvBox, chainedIvBox, uniqueIvBox, holesBox, iterationsText, defaultIterations, listener, callback, dialog);
                        dialog.show();
                        return;
                    }
                    return;
                }
                // Button 0 reaches here: the gocryptfs creation form.
                BrowseActivity currentActivity = host.activity;
                Pair3 callback = new Pair3(this, listener);
                Pattern pattern = GocryptfsHelper.pattern;

                // Default scrypt cost, highest level first
                int defaultCost = FileUtil.isBackgroundPriorityLevelSet() ? 262144 : (FileUtil.isBackgroundPreloaderThreadsRepeat() ? 131072 : (FileUtil.isBackgroundThreadPriorityLevel() ? 65536 : 32768));

                // Declared final and, like the EncFS dialog, set to stay open on OK, because the
                // OK listener receives it.
                final MessageDialog dialog = new MessageDialog(currentActivity, ResHelper.getString(StringResourceIds.gocryptfs), "", 0);
                dialog.setOkLabelById(StringResourceIds.ok);
                dialog.setCancelable(true);
                dialog.dismissOnOk = false;
                dialog.addLayout();
                dialog.addTextRow(193, BuilderUtil.appendLabel(StringResourceIds.algorithm, ":   ", new StringBuilder()), false, -2);
                // Index 0 preselects AES-256-GCM.
                MiCombo combo = dialog.addComboBoxItems(StringResourceIds.algorithm, 0, new java.lang.Object[]{"AES-256-GCM", "XChaCha20-Poly1305"}, -2, false, null, false);
                dialog.currentRow = null;
                dialog.addLayout();
                dialog.addTextRow(191, BuilderUtil.appendLabel(StringResourceIds.filename_encoding, ":   ", new StringBuilder()), false, -2);
                int i = StringResourceIds.filename_encoding;
                // Index 0 preselects Encrypted names.
                MiCombo combo2 = dialog.addComboBoxItems(i, 0, new java.lang.Object[]{"Encrypted", "Plaintext"}, -2, false, null, false);
                dialog.currentRow = null;
                i = StringResourceIds.chained_name_iv;
                CheckBox box = dialog.addCheckBox(i, ResHelper.getString(i), true, true, null, 0, -1);
                dialog.addLayout();
                dialog.addTextRow(199, "Entropy (Scrypt N):   ", false, -2);

                ArrayList arrayList = new ArrayList();
                // Powers of two from 2^10 to 2^28, 19 entries, so entry i3 has exponent i3 + 10.
                Integer[] numArray = new Integer[]{1024, 2048, 4096, 8192, 16384, 32768, 65536, 131072, 262144, 524288, 1048576, 2097152, 4194304, 8388608, 16777216, 33554432, 67108864, 134217728, 268435456};
                int i2 = 0;

                // Finds the entry equal to the default cost to use as the preselected index. The
                // default is always 32768, 65536, 131072 or 262144, so i2 ends as 5, 6, 7 or 8;
                // e.g. 65536 gives index 6, labelled N=16.
                for (int i3 = 0; i3 < numArray.length; i3++) {
                    Integer num = numArray[i3];
                    if (defaultCost == num.intValue()) {
                        i2 = i3;
                    }
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("N=");
                    stringBuilder.append(i3 + 10);
                    // The label shows the exponent. The detail shows N times 1024 bytes through
                    // formatDecimalSize, e.g. 32768 gives 33554432 bytes. The raw N is attached as
                    // the item's value.
                    arrayList.add(new MenuItem2(i3, null, stringBuilder.toString(), ScreenUtil.formatDecimalSize(2, ((long) num.intValue()) * 1024), new java.lang.Object[]{num}));
                }

                // Starts on the entry that matches the device's default cost.
                MiCombo combo3 = dialog.addComboBoxList(StringResourceIds.iterations, i2, arrayList, -2);
                dialog.currentRow = null;
                dialog.addInputWithFilters(StringResourceIds.enter_name, 16385, null, OptionDialog.defaultFilters(), -1, -1, false, true);
                dialog.addNumericInput(StringResourceIds.enter_key);
                dialog.addNumericInput(StringResourceIds.reenter);
                // Starts unchecked, so caching the hashed key is opt-in.
                CheckBox component = dialog.addCheckBoxById(StringResourceIds.cache_hashed_key, false, null);
                // The trailing 0 selects this listener's gocryptfs variant.
                dialog.okListener = new DialogActionListener(currentActivity, combo3, combo, combo2, box, component, listener, callback, dialog, (byte) 0);
                dialog.show();
                return;
        }

    }
}
