package libs;

import android.app.Activity;

import com.fenbemex.widgets.MiEditText;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Shows, on the UI thread, the input dialog of {@link MessageDialog#promptInput} and hands the
 * text entered to the waiting thread through {@code answer}; a dialog closed without OK answers
 * null. A hint id of 0 or less shows no input, and OK then answers a fixed non-empty text.
 */
public final class EditDialogTask implements Runnable {
    public final Activity activity;
    public final String title;
    public final String message;
    public final String okText;
    public final String cancelText;
    public final int inputType;
    public final int hintId;
    public final FormatContext answer;

    public EditDialogTask(Activity activity, String title, String message, String okText, String cancelText, int inputType, int hintId,
            FormatContext answer) {
        this.activity = activity;
        this.title = title;
        this.message = message;
        this.okText = okText;
        this.cancelText = cancelText;
        this.inputType = inputType;
        this.hintId = hintId;
        this.answer = answer;
    }

    @Override
    public void run() {
        try {
            final MessageDialog dialog = new MessageDialog(activity, title, message, 0);
            MiEditText input = null;
            if (hintId > 0) {
                input = dialog.addInputField(hintId, ResHelper.getString(hintId), true, inputType, null, null, null, -1, -1, true, -1, null, false, false);
            }
            if (okText != null) {
                dialog.setOkText(okText);
            }
            if (cancelText != null) {
                dialog.setCancelText(cancelText);
            }
            final AtomicReference text = new AtomicReference();
            dialog.okListener = new ClickHandler6(input, hintId, text, dialog, answer);
            // Any close that stored no text answers null, so the waiting thread goes on.
            dialog.setOnDismissListener(d -> {
                if (text.get() == null) {
                    answer.setResult(null);
                }
            });
            dialog.showDialog(false);
        } catch (Throwable t) {
            AppLog.errorTagged("DLG", StringUtils2.describe(t));
            answer.setResult(null);
        }
    }
}
