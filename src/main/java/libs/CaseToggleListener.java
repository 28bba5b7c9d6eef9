package libs;

import android.widget.CompoundButton;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The rename dialog's case toggles, which exclude each other: kind 0 is "uppercase", kind 1
 * "lowercase". Ticking one unticks the other and records in upperCase which one is on.
 */
public final class CaseToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final AtomicBoolean upperCase;
    public final byte kind;

    public CaseToggleListener(AtomicBoolean upperCase, byte kind) {
        this.upperCase = upperCase;
        this.kind = kind;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        if (!checked) {
            return;
        }
        upperCase.set(kind == 0);
        android.view.View other = OptionDialog.findView(button.getRootView(), kind == 0 ? StringResourceIds.lowercase : StringResourceIds.uppercase);
        if (other instanceof CompoundButton) {
            ((CompoundButton) other).setChecked(false);
        }
    }
}
