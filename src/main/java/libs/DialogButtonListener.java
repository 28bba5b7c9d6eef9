/*
 * Click handler that turns a byte action code into a dialog operation. Codes 0, 2, 8, 9 and 11
 * dismiss the dialog directly. Codes 3 to 7 and 10 close it through DialogUtils.closeDialog. Code
 * 1 and any unlisted code clear every edit field and refocus the first one.
 */
package libs;

import android.view.View;
import android.widget.EditText;

public final class DialogButtonListener implements View.OnClickListener {

    public final byte actionId;
    public final MessageDialog dialog;

    public DialogButtonListener(MessageDialog dialog, byte actionId) {
        this.actionId = actionId;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        switch (actionId) {
            case 0:
                dialog.dismiss();
                break;
            case 1:
                // The dialog's edit-text list must hold at least one EditText, because get(0)
                // below reads the first entry after the loop.
                for (Object et : this.dialog.getEditTexts()) {
                    ((EditText) et).setText("");
                }

                ((EditText) this.dialog.getEditTexts().get(0)).requestFocus();
                break;
            case 2:
                dialog.dismiss();
                break;
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                DialogUtils.closeDialog(dialog);
                break;
            case 8:
            case 9:
                dialog.dismiss();
                break;
            case 10:
                DialogUtils.closeDialog(dialog);
                break;
            case 11:
                dialog.dismiss();
                break;
            default:
                for (Object et : this.dialog.getEditTexts()) {
                    ((EditText) et).setText("");
                }

                ((EditText) this.dialog.getEditTexts().get(0)).requestFocus();
                break;
        }
    }

}
