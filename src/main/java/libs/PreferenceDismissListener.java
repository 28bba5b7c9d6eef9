/*
 * Resets one piece of PreferenceActivity state when a dialog is dismissed, chosen by type: 0 marks
 * skins as no longer shown, and any other value clears listDialog.
 */
package libs;

import android.content.DialogInterface;

import com.fenbemex.activities.PreferenceActivity;

public final class PreferenceDismissListener implements DialogInterface.OnDismissListener {
    public final byte type;
    public final PreferenceActivity preferences;

    public PreferenceDismissListener(PreferenceActivity preferenceActivity, byte type) {
        this.type = type;
        this.preferences = preferenceActivity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        PreferenceActivity preferenceActivity = this.preferences;
        // One listener class serves both dialogs; the type given at construction picks the branch.
        switch (this.type) {
            case 0:
                boolean inProgress = PreferenceActivity.updateInProgress;
                preferenceActivity.skinsShown = false;
                break;
            default:
                boolean stillInProgress = PreferenceActivity.updateInProgress;
                preferenceActivity.listDialog = null;
                break;
        }
    }
}
