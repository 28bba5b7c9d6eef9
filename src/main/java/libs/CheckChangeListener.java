package libs;

import android.widget.CompoundButton;

import com.fenbemex.AppImpl;

/**
 * Saves the state of an option box as soon as it changes. Kind 0 is the task dialog's alarm
 * clock option; kinds 1 and 3 to 8 are search options; kind 2 boxes are read when the dialog's
 * OK is pressed, so they only take the focus for the keyboard's action key.
 */
public final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {

    public final byte kind;

    public CheckChangeListener(byte kind) {
        this.kind = kind;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        java.lang.String value = java.lang.String.valueOf(isChecked);
        switch (kind) {
            case 0:
                AppImpl.preferences.putString("TASK_CLOCK_REM_KEY", value);
                break;
            case 1:
            case 4:
                SearchDialog.saveOption("IGNORE_NO_SEARCH", value);
                break;
            case 2:
                buttonView.requestFocus();
                break;
            case 3:
                SearchDialog.saveOption("PRINT", value);
                break;
            case 5:
                SearchDialog.saveOption("CURRENT_FOLDER", value);
                break;
            case 6:
                SearchDialog.saveOption("FILE_CONTENT", value);
                break;
            case 7:
                SearchDialog.saveOption("ARCHIVE_FOLDERS", value);
                break;
            default:
                SearchDialog.saveOption("METADATA", value);
                break;
        }
    }
}
