package libs;

import android.widget.CompoundButton;
import android.widget.RadioButton;

/**
 * Makes a radio button that sits inside a child layout of a radio group act as one of the group's
 * own buttons: when it is checked, the group checks it, which unchecks the one checked before.
 */
public final class NestedRadioCheckListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * The wiring of the group the button belongs to.
     */
    public final RadioGroupListener owner;
    public final RadioButton button;

    public NestedRadioCheckListener(RadioGroupListener owner, RadioButton button) {
        this.owner = owner;
        this.button = button;
    }

    @Override
    public final void onCheckedChanged(CompoundButton view, boolean isChecked) {
        // Unchecking needs nothing here: the group unchecks the old button itself.
        if (isChecked) {
            owner.group.check(button.getId());
        }
    }
}
