package libs;

import android.widget.CompoundButton;

/**
 * Mode 0 writes the remember flag (options.verbose) and any other mode the encrypt-names flag
 * (options.secure). The owner saves its settings after either.
 */
public final class SettingsToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final ArchiveDialog owner;

    public final byte mode;

    public SettingsToggleListener(ArchiveDialog owner, byte mode){
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
     switch(this.mode){
         case 0:
             this.owner.options.verbose = checked;
             break;
         default:
             this.owner.options.secure = checked;
     }
     this.owner.saveSettings();
    }

}
