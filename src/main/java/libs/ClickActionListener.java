package libs;

import android.app.Activity;
import android.text.InputFilter;
import android.view.View;

import com.fenbemex.widgets.MiEditText;

/**
 * Action 0 asks to remove all entries, action 1 is what that confirmation's OK runs, and any other
 * value opens port settings.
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
