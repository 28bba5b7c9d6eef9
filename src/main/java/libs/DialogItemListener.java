package libs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * Handles a pick in a settings export chooser; kind 6 exports a skin's text. Item 0 copies the
 * text to the clipboard under the label; any other item hands it to an app chosen by the user.
 */
public final class DialogItemListener extends BufferHelper {
    public final Activity activity;
    public final ListAlertDialog dialog;
    public final String label;
    public final CharSequence text;
    public final byte kind;

    public DialogItemListener(Activity activity, ListAlertDialog dialog, String label, CharSequence text, byte kind) {
        this.activity = activity;
        this.dialog = dialog;
        this.label = label;
        this.text = text;
        this.kind = kind;
    }

    @Override
    public void onSelect(View view, int position) {
        dialog.dismiss();
        String value = "" + text;
        if (position == 0) {
            if (ViewUtils.copyToClipboard(value, label)) {
                Toaster.show(StringResourceIds.done);
            }
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, label);
        send.putExtra(Intent.EXTRA_TEXT, value);
        activity.startActivity(Intent.createChooser(send, ResHelper.getString(StringResourceIds.export)));
    }
}
