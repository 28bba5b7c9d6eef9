package libs;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * Work a dialog posts to run a little later. Kind 4 shows the soft keyboard for the dialog's
 * focused input once the field is laid out.
 */
public final class DelayedAction implements Runnable {

    public final BaseDialog dialog;
    public final byte kind;

    public DelayedAction(BaseDialog dialog, byte kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public final void run() {
        android.widget.EditText edit = dialog.focusedEdit;
        if (edit == null || !edit.isShown()) {
            return;
        }
        edit.requestFocus();
        InputMethodManager imm = (InputMethodManager) edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
