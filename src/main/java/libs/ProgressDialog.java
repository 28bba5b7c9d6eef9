package libs;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The progress dialog of a long task: a bar with the percent done, the count or size done of the
 * total, the speed and the time left, the file being worked on, and the source and target rows
 * of a copy or move. A {@link ProgressUpdater} fills it from the task's figures on the UI thread.
 */
public class ProgressDialog extends BaseDialog {
    /** The box of the progress views; hidden until the first figures arrive. */
    public View contentView;
    public ProgressBar progressBar;
    public TextView progressText;
    public TextView speedText;
    public TextView remainingText;
    public TextView sizeTextView;
    public TextView pathText;
    public View sourceRow;
    public TextView sourceText;
    public View targetRow;
    public TextView targetText;
    /** The size text shown now, to skip rewriting it unchanged. */
    public String shownSizeText;
    /** The paths of the file being worked on, and how they are shown. */
    public String sourcePath;
    public String targetPath;
    public String sourceDisplay;
    public String targetDisplay;
    /** The kind of the task (copy, move, ...), which tells whether it has a target. */
    public int operation;
    /** The id of the task the dialog shows, or -1. */
    public int taskId = -1;
    /** Set once the dialog was dismissed; later figures are dropped. */
    public boolean dismissed;
    /** Whether the bar only shows that work goes on, without a percent. */
    public boolean indeterminate;
    /** Told when the dialog's cancel button is pressed. */
    public View.OnClickListener clickListener;
    /** Runs the updates on the UI thread. */
    public final android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper());
    /** The update that shows the latest figures; one is pending at a time. */
    public final ProgressUpdater progressUpdater = new ProgressUpdater(this);

    /** The state of the task shown (see FileOperation.isRunning). */
    public int state;
    /**
     * The task buttons, shown only while the task runs: actionView (the OK button) opens the
     * task, cancelView (the cancel button) stops it, through primaryListener and
     * secondaryListener.
     */
    public View actionView, cancelView;
    public View.OnClickListener primaryListener, secondaryListener;

    public ProgressDialog(Context context) {
        super(context, false, false);
        setContentView(UiResourceIds.dialog_operation);
        setup("");
        contentView = findViewById(ResourceIds2.operation_progress_box);
        progressBar = (ProgressBar) findViewById(ResourceIds2.operation_progress_bar);
        progressText = (TextView) findViewById(ResourceIds2.operation_progress);
        speedText = (TextView) findViewById(ResourceIds2.operation_speed);
        remainingText = (TextView) findViewById(ResourceIds2.operation_time);
        sizeTextView = (TextView) findViewById(ResourceIds2.operation_descr);
        pathText = (TextView) findViewById(ResourceIds2.operation_current);
        sourceRow = findViewById(ResourceIds2.operation_from);
        sourceText = (TextView) findViewById(ResourceIds2.operation_from_text);
        targetRow = findViewById(ResourceIds2.operation_to);
        targetText = (TextView) findViewById(ResourceIds2.operation_to_text);
        progressBar.setMax(100);
        actionView = okButton;
        cancelView = cancelButton;
    }

    /**
     * "done / total": sizes when the figures are bytes, plain counts otherwise; without
     * withTotal, only the done part.
     */
    public static String formatProgress(long done, long total, boolean withTotal, boolean bytes) {
        String doneText = bytes ? ScreenUtil.formatSize(done) : String.valueOf(done);
        if (!withTotal || total <= 0L) {
            return doneText;
        }
        return doneText + " / " + (bytes ? ScreenUtil.formatSize(total) : String.valueOf(total));
    }

    /** Shows or hides the progress views; the bar spins while the dialog is indeterminate. */
    public void initViews(boolean visible) {
        contentView.setVisibility(visible ? View.VISIBLE : View.GONE);
        progressBar.setIndeterminate(indeterminate);
    }

    /** Shows the string resource as the dialog's title. */
    public void setMessageResource(int messageId) {
        setHeader(ResHelper.getString(messageId));
    }

    /** Makes the bar spin without a percent (true) or show one (false). */
    public void setProgressIndeterminate(boolean indeterminate) {
        this.indeterminate = indeterminate;
        progressBar.setIndeterminate(indeterminate);
    }

    /** Shows the task's latest message. */
    public void update(String message) {
        if (message != null && !message.equals(sizeTextView.getText() + "")) {
            sizeTextView.setText(message);
        }
    }

    @Override
    public void onClick(View view) {
        if (clickListener != null && view == cancelButton) {
            clickListener.onClick(view);
        }
        super.onClick(view);
    }

    /** Whether the user closed the dialog; a task shown again clears it. */
    public boolean isClosed() {
        return dismissed;
    }

    /**
     * Shows the dialog with the task buttons wired to their listeners and the latest figures
     * pushed into the views; the argument is not read.
     */
    public void refresh(boolean animate) {
        if (primaryListener != null) {
            actionView.setOnClickListener(primaryListener);
        }
        if (secondaryListener != null) {
            cancelView.setOnClickListener(secondaryListener);
        }
        if (!isShowing()) {
            show();
        }
        handler.post(progressUpdater);
    }

    @Override
    public void dismiss() {
        dismissed = true;
        super.dismiss();
    }
}
