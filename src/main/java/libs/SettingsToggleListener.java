package libs;

import android.widget.CompoundButton;

/**
 * Mode 0 writes primaryFlag and any other mode writes secondaryFlag. The owner is refreshed after
 * either.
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
             this.owner.settings.primaryFlag = checked;
             break;
         default:
             this.owner.settings.secondaryFlag = checked;
     }
     this.owner.refresh();
    }

}
