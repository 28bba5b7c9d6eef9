package libs;

import android.widget.CompoundButton;

/**
 * The rename dialog's "capitalize" toggle (kind 2): ticking it unticks "uppercase" and
 * "lowercase", since only one case rule applies.
 */
public final class AbListener implements CompoundButton.OnCheckedChangeListener {
    public final byte kind;

    public AbListener(byte kind) {
        this.kind = kind;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        if (!checked) {
            return;
        }
        for (int id : new int[]{StringResourceIds.uppercase, StringResourceIds.lowercase}) {
            android.view.View other = OptionDialog.findView(button.getRootView(), id);
            if (other instanceof CompoundButton) {
                ((CompoundButton) other).setChecked(false);
            }
        }
    }
}
