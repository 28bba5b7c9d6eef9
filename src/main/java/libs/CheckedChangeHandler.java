/*
 * Reacts to a checkbox being checked or unchecked in one of several screens, with kind choosing
 * the screen and target the object acted on. Each branch casts target to the type that its kind
 * expects, so a handler built with a mismatched target and kind fails with a ClassCastException on
 * the first change.
 */
package libs;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.ConfigServerActivity;
import com.fenbemex.activities.SQLiteEditorActivity;
import com.fenbemex.widgets.MiEditText;

public final class CheckedChangeHandler implements CompoundButton.OnCheckedChangeListener {
    public final byte kind;
    public final java.lang.Object target;

    public CheckedChangeHandler(java.lang.Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Kind 0 reapplies the server settings. Kind 1 refreshes the permission mode texts. Kind 2
        // moves focus. Kind 3 toggles the rename template field. Any other kind mirrors the state
        // onto a second checkbox.
        switch (this.kind) {
            case 0:
                ConfigServerActivity configServerActivity = (ConfigServerActivity) this.target;
                boolean busy = ConfigServerActivity.itemBusy;
                configServerActivity.applyChanges();
                return;
            case 1:
                ChmodDialog chmodDialogBuilder = (ChmodDialog) this.target;
                java.lang.String mode = chmodDialogBuilder.getMode();
                // Both texts are rewritten only when the mode string differs from lastMode, so
                // repeated events with an unchanged mode cause no work.
                if (!mode.equals(chmodDialogBuilder.lastMode)) {
                    chmodDialogBuilder.lastMode = mode;
                    chmodDialogBuilder.modeText.setText(mode);
                    chmodDialogBuilder.octalText.setText(java.lang.String.valueOf(RootFileOperations.parseOctalMode(mode)));
                    return;
                }
                return;
            case 2:
                SQLiteEditorActivity sQLiteEditorActivity = (SQLiteEditorActivity) this.target;
                // Focus moves only on checking; unchecking leaves focus where it is, and a missing
                // field is ignored.
                if (isChecked) {
                    android.view.View view = sQLiteEditorActivity.defaultValueField;
                    if (view != null) {
                        view.requestFocus();
                        return;
                    }
                    return;
                }
                return;
            case 3:
                TagHelper tagHelper = (TagHelper) this.target;
                if (((MiEditText) tagHelper.signer) != null) {
                    // The saved template, or the default "%album %artist %track %title", fills the
                    // field only when the box is checked and the field is empty, so text the user
                    // typed is kept.
                    if (((CheckBox) tagHelper.authenticator).isChecked() && StringUtils2.isEmpty(((MiEditText) tagHelper.signer).getText())) {
                        java.lang.String template = AppImpl.preferences.getString("auto_rename_tag", "%album %artist %track %title");
                        ((MiEditText) tagHelper.signer).setText(template);
                    }
                    ((MiEditText) tagHelper.signer).setEnabled(isChecked);
                    return;
                }
                return;
            default:
                // The other box copies the new state and is locked while this one is checked, then
                // unlocked when it is cleared.
                CheckBox checkBox = (CheckBox) this.target;
                if (checkBox != null) {
                    checkBox.setChecked(isChecked);
                    checkBox.setEnabled(!isChecked);
                    return;
                }
                return;
        }
    }
}
