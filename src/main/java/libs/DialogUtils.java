package libs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Helpers for the app's dialogs.
 */
public final class DialogUtils {

    private DialogUtils() {
    }

    /**
     * Hides the soft keyboard that an input field of the dialog opened, then dismisses it.
     */
    public static void closeDialog(Dialog dialog) {
        try {
            View focus = dialog.getCurrentFocus();
            if (focus != null) {
                InputMethodManager imm = (InputMethodManager) dialog.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                }
            }
        } catch (Throwable th) {
            AppLog.errorTagged("DLG", StringUtils2.describe(th));
        }
        dialog.dismiss();
    }
}
