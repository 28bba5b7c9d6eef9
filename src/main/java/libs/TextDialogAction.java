package libs;

import android.widget.EditText;

/**
 * Puts what the unlock prompt's pattern gives (its text form, the first argument) into the
 * dialog's key field, cursor at the end. Mode 0 is the lock dialog of a connection.
 */
public final class TextDialogAction implements Action3 {
    public final EditText input;
    public final MessageDialog dialog;
    public final byte mode;

    public TextDialogAction(EditText input, MessageDialog dialog, byte mode) {
        this.input = input;
        this.dialog = dialog;
        this.mode = mode;
    }

    @Override
    public final boolean call(Object... args) {
        if (args.length == 0 || !(args[0] instanceof CharSequence)) {
            return false;
        }
        CharSequence text = (CharSequence) args[0];
        this.input.setText(text);
        this.input.setSelection(text.length());
        return true;
    }
}
