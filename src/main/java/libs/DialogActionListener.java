/*
 * Click handler shared by two dialogs, chosen by mode, with its generic fields cast to the widgets
 * of each. In mode 0 it checks the vault name, key and repeated key, builds a vault configuration
 * from the combos and check boxes, and starts a CreateVaultTask. In any other mode the eight
 * TextView fields hold hash results; the non-null ones are joined into labelled lines and copied
 * to the clipboard.
 */
package libs;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.fenbemex.widgets.MiCombo;

public final class DialogActionListener implements View.OnClickListener {
    /**
     * 0 selects vault creation; any other value selects hash copying.
     */
    public final byte mode;
    public final Object context;
    /**
     * In hash mode, comboOne to checkBoxTwo hold the CRC-32, MD5, SHA-1, SHA-256 and SHA-384
     * views. gridView, host and listenerRef hold the SHA-512, QuickXor and last hash views. A null
     * view leaves that hash out.
     */
    public final TextView comboOne;
    public final TextView comboTwo;
    public final TextView comboThree;
    public final TextView checkBoxOne;
    public final TextView checkBoxTwo;
    public final View gridView;
    public final Object host;
    public final KeyEvent.Callback listenerRef;

    public DialogActionListener(Object context, TextView comboOne, TextView comboTwo, TextView comboThree, TextView checkBoxOne, TextView checkBoxTwo, View gridView, Object host, KeyEvent.Callback listenerRef, byte b) {
        this.mode = b;
        this.context = context;
        this.comboOne = comboOne;
        this.comboTwo = comboTwo;
        this.comboThree = comboThree;
        this.checkBoxOne = checkBoxOne;
        this.checkBoxTwo = checkBoxTwo;
        this.gridView = gridView;
        this.host = host;
        this.listenerRef = listenerRef;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        boolean z;
        switch (this.mode) {
            case 0:
                Activity activity = (Activity) this.context;
                MiCombo combo = (MiCombo) this.comboOne;
                MiCombo combo2 = (MiCombo) this.comboTwo;
                MiCombo combo3 = (MiCombo) this.comboThree;
                CheckBox checkBox = (CheckBox) this.checkBoxOne;
                CheckBox checkBox2 = (CheckBox) this.checkBoxTwo;
                FileGridView fd = (FileGridView) this.gridView;
                Pair3 pair = (Pair3) this.host;
                MessageDialog messageDialog = (MessageDialog) this.listenerRef;
                // Inputs are looked up from the clicked view, and each checkEmpty that returns
                // true ends the click, so name, key and repeated key are checked in that order.
                EditText editText = (EditText) OptionDialog.findById(view, StringResourceIds.enter_name);
                if (!OptionDialog.checkEmpty(activity, editText, StringResourceIds.enter_name)) {
                    EditText editText2 = (EditText) OptionDialog.findById(view, StringResourceIds.enter_key);
                    if (!OptionDialog.checkEmpty(activity, editText2, StringResourceIds.enter_key)) {
                        EditText editText3 = (EditText) OptionDialog.findById(view, StringResourceIds.reenter);
                        if (!OptionDialog.checkEmpty(activity, editText3, StringResourceIds.key_not_matched)) {
                            // On a mismatch, focus moves to the repeat field in both normal and
                            // touch mode, and the click returns before any config is built.
                            if (!editText2.getText().toString().equals(editText3.getText().toString())) {
                                editText3.requestFocus();
                                editText3.requestFocusFromTouch();
                                Toaster.show(activity, StringResourceIds.key_not_matched, 0, false);
                                return;
                            }
                            // The scrypt cost N comes from the first element of the selected menu
                            // item's data.
                            int intValue = ((Integer) ((MenuItem2) combo.getSelectedItem()).data[0]).intValue();
                            new VaultVolumeHelper();
                            // combo2 is the algorithm combo and combo3 the file name combo (see
                            // EncryptionDialogListener): "Plaintext" names, "XChaCha20-Poly1305".
                            if (combo3.getSelectedIndex() == 1) {
                                z = true;
                            } else {
                                z = false;
                            }
                            boolean z2 = combo2.getSelectedIndex() == 1;
                            boolean isChecked = checkBox.isChecked();
                            GocryptFsConfig fs = new GocryptFsConfig();
                            fs.creator = "FenbeMex";
                            // The other scrypt and key settings are fixed here: version 2, r 8, p
                            // 1 and a 32-byte key. HKDF, directory IVs and long names are set on
                            // and raw64 off, whatever the user picks.
                            fs.version = 2;
                            fs.scryptR = 8;
                            fs.scryptP = 1;
                            fs.keyLen = 32;
                            // Name encryption and plaintext names come from the same choice as
                            // opposites, so exactly one of them is on.
                            fs.emeNames = !z;
                            // gocryptfs rejects GCMIV128 together with XChaCha20Poly1305.
                            fs.gcmIv128 = !z2;
                            fs.hkdf = true;
                            fs.dirIv = true;
                            fs.longNames = true;
                            fs.raw64 = false;
                            fs.plaintextNames = z;
                            fs.xChaCha20Poly1305 = z2;
                            // checkBox is "chained name IV": unchecked, every folder uses the same name IV.
                            fs.deterministicNames = !isChecked;
                            fs.scryptN = intValue;
                            // The second check box isn't part of the config; it goes to the task
                            // as a separate flag.
                            boolean isChecked2 = checkBox2.isChecked();
                            // Any toast still showing is cleared before the task starts.
                            Toaster.cancel();
                            DialogHolder.run(activity, true, true, new CreateVaultTask(fd, editText, fs, editText2, isChecked2, pair, view, messageDialog, activity));
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            default:
                // In this mode, context is the hash dialog, and its activity hosts the
                // confirmation toast.
                OptionDialog hashDialog = (HashDialog) this.context;
                TextView sha512View = (TextView) this.gridView;
                TextView quickXorView = (TextView) this.host;
                TextView dropBoxView = (TextView) this.listenerRef;
                String str2;
                int count;
                // Labels are added in a fixed order, and count tracks how many views were present.
                if (this.comboOne != null) {
                    str2 = "CRC-32: " + HashDialog.textOf(this.comboOne) + "\n";
                    count = 1;
                } else {
                    str2 = "";
                    count = 0;
                }
                if (this.comboTwo != null) {
                    StringBuilder sb = new StringBuilder(str2).append("MD5: ");
                    str2 = sb.append(HashDialog.textOf(this.comboTwo)).append("\n").toString();
                    count++;
                }
                if (this.comboThree != null) {
                    StringBuilder sb3 = new StringBuilder(str2).append("SHA-1: ");
                    str2 = sb3.append(HashDialog.textOf(this.comboThree)).append("\n").toString();
                    count++;
                }
                if (this.checkBoxOne != null) {
                    StringBuilder sb5 = new StringBuilder(str2).append("SHA-256: ");
                    str2 = sb5.append(HashDialog.textOf(this.checkBoxOne)).append("\n").toString();
                    count++;
                }
                if (this.checkBoxTwo != null) {
                    StringBuilder sb7 = new StringBuilder(str2).append("SHA-384: ");
                    str2 = sb7.append(HashDialog.textOf(this.checkBoxTwo)).append("\n").toString();
                    count++;
                }
                if (sha512View != null) {
                    StringBuilder sb9 = new StringBuilder(str2).append("SHA-512: ");
                    str2 = sb9.append(HashDialog.textOf(sha512View)).append("\n").toString();
                    count++;
                }
                if (quickXorView != null) {
                    StringBuilder sb11 = new StringBuilder(str2).append("QuickXor: ");
                    str2 = sb11.append(HashDialog.textOf(quickXorView)).append("\n").toString();
                    count++;
                }
                if (dropBoxView != null) {
                    StringBuilder sb13 = new StringBuilder(str2).append("DropBoxHash: ");
                    str2 = sb13.append(HashDialog.textOf(dropBoxView)).append("\n").toString();
                    count++;
                }
                // A single hash is copied without its label
                String copied = count == 1 ? StringHelper.slice(1, str2.indexOf(":") + 2, str2) : str2;
                ClipboardUtil.copyText(copied, null);
                Toaster.show(hashDialog.activity, StringResourceIds.text_copied, 0, true);
                return;
        }
    }
}
