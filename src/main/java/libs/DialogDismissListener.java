package libs;

import android.content.DialogInterface;
import com.fenbemex.activities.PreferenceActivity;

/** Forgets a closed settings dialog; see {@link PreferenceDismissListener} of the same kind. */
public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final PreferenceActivity activity;
    public final byte kind;

    public DialogDismissListener(PreferenceActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        new PreferenceDismissListener(activity, kind).onDismiss(dialog);
    }
}
