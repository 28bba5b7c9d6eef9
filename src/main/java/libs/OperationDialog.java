package libs;

import android.content.Context;

/**
 * Progress dialog of a running file operation. dialogId is the operation's thread id; collapse
 * hides the dialog while the operation goes on in the background.
 */
public class OperationDialog extends OptionDialog {
    public final int dialogId;

    public OperationDialog(Context context, int dialogId) {
        super(context, true, false);
        this.dialogId = dialogId;
    }

    /**
     * Hides the dialog without ending the operation; it can be shown again later.
     */
    public void collapse() {
        hide();
    }
}
