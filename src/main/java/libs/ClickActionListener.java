package libs;

import android.app.Activity;
import android.text.InputFilter;
import android.view.View;

import com.fenbemex.AppImpl;
import com.fenbemex.widgets.MiEditText;

/**
 * Action 0 asks to remove all entries, action 1 is what that confirmation's OK runs, action 3 is
 * the OK of the auto-tag dialog, and any other value opens port settings.
 */
public final class ClickActionListener implements View.OnClickListener {
    public final byte action;
    public final Activity activity;
    public final ScannerDialog target;

    public ClickActionListener(Activity activity, ScannerDialog target) {
        // The two-argument constructor always builds the settings action (2).
        this.action = 2;
        this.activity = activity;
        this.target = target;
    }

    /** Action 3: the tagging job, told the files and the name pattern, and what runs after it starts. */
    public FileJobTask job;
    public Action3 after;
    public java.util.Set files;

    /**
     * Action 3, the OK of the auto-tag dialog over {@code files}; {@code kind} is the number its
     * menu gives the action, the action does not depend on it.
     */
    public ClickActionListener(FileJobTask job, Action3 after, Activity activity, java.util.Set files, byte kind) {
        this.action = 3;
        this.target = null;
        this.activity = activity;
        this.job = job;
        this.after = after;
        this.files = files;
    }

    public ClickActionListener(ScannerDialog target, Activity activity, byte action) {
        this.action = action;
        this.target = target;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                // With an empty list a click does nothing and no dialog is shown.
                if (target.adapter.getCount() > 0) {
                    OptionDialog dialog = new MessageDialog(activity, ResHelper.getString(StringResourceIds.remove_all), ResHelper.getString(StringResourceIds.are_you_sure), 0);
                    ClickActionListener listener = new ClickActionListener(target, activity, (byte) 1);
                    dialog.okListener = listener;
                    dialog.setOkLabelById(StringResourceIds.yes);
                    dialog.setCancelLabelById(StringResourceIds.no);
                    dialog.setCancelOnBack(true);
                    dialog.showDialog(false);
                }
                return;
            case 1:
                // The task runs on a new InterruptibleThread, not on the thread handling the
                // click.
                new InterruptibleThread(new TaskRunnable5(target, activity, (byte) 9)).start();
                return;
            case 3: {
                // The pattern is kept for the next run; an empty one keeps the dialog open.
                java.lang.String pattern = String.valueOf(((android.widget.EditText) OptionDialog.findView(view, StringResourceIds.filename)).getText()).trim();
                if (StringUtils2.isEmpty(pattern)) {
                    Toaster.show(activity, StringResourceIds.enter_name, 0, false);
                    return;
                }
                AppImpl.settings.editor.putString("auto_rename_tag", pattern).commit();
                job.tag(files, pattern);
                after.execute();
                return;
            }
            default:
                OptionDialog dialog = new MessageDialog(activity, ResHelper.getString(StringResourceIds.settings), null, 0);
                dialog.setOkLabelById(StringResourceIds.save);
                // OK does not close the dialog by itself; ClickHandler2 receives the input and the
                // dialog to act on.
                dialog.dismissOnOk = false;

                int id = StringResourceIds.columns_count;
                java.lang.String portText = ResHelper.getString(StringResourceIds.port);
                StringBuilder sb = new StringBuilder();
                // The field accepts only the digits 0 to 9 and at most 5 characters, so any value
                // from 0 to 99999 passes the filter.
                MiEditText portInput = dialog.addEditText(id, portText, true, 2, sb.append(UrlParams.port).append("").toString(), new InputFilter[]{new InputFilter.LengthFilter(5)}, "0123456789", -1, -1, true, -1, null, false, true);

                dialog.okListener = new ClickHandler2(portInput, dialog, target, (byte) 23);
                dialog.show();
                break;
        }
    }
}
