package libs;

import android.content.Context;

/**
 * A dialog that shows a list of items under a title, with an optional message.
 */
public class ListDialog extends ListAlertDialog {

    public ListDialog(Context context, String title, String message) {
        super(context, title, message);
    }
}
